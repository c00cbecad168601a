// Stand-in for Play Billing's BillingFlowParams: the product to buy and the obfuscated account id (the offer
// token and the profile id are taken and not kept).
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    List<ProductDetailsParams> list;
    String accountId;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final BillingFlowParams p = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) { p.list = list; return this; }
        public Builder setObfuscatedAccountId(String id) { p.accountId = id; return this; }
        public Builder setObfuscatedProfileId(String id) { return this; }
        /**
         * build() checks nothing here, so a null or empty product list gets through; Play
         * Billing's build throws on that.
         */
        public BillingFlowParams build() { return p; }
    }

    public static class ProductDetailsParams {
        ProductDetails details;

        public static Builder newBuilder() { return new Builder(); }

        public static class Builder {
            private final ProductDetailsParams p = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails d) { p.details = d; return this; }
            public Builder setOfferToken(String token) { return this; }
            public ProductDetailsParams build() { return p; }
        }
    }
}
