// Stand-in for Play Billing's QueryPurchasesParams: the product type whose owned purchases are asked for.
package com.android.billingclient.api;

public class QueryPurchasesParams {
    String type;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final QueryPurchasesParams p = new QueryPurchasesParams();

        public Builder setProductType(String type) { p.type = type; return this; }
        /**
         * A missing type is accepted here; Play Billing's build throws on it.
         */
        public QueryPurchasesParams build() { return p; }
    }
}
