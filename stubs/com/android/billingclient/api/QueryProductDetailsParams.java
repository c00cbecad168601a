// Stand-in for Play Billing's QueryProductDetailsParams: the products (id and type) to look up.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    List<Product> productList;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final QueryProductDetailsParams p = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> list) { p.productList = list; return this; }
        public QueryProductDetailsParams build() { return p; }
    }

    public static class Product {
        String id, type;

        public static Builder newBuilder() { return new Builder(); }

        public static class Builder {
            private final Product p = new Product();

            public Builder setProductId(String id) { p.id = id; return this; }
            public Builder setProductType(String type) { p.type = type; return this; }
            /**
             * No checks here; Play Billing's build throws when the product id or type is missing.
             */
            public Product build() { return p; }
        }
    }
}
