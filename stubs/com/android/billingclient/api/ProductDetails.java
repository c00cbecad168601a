// Stand-in for Play Billing's ProductDetails: a product of the stand-in store (see BillingClient's test hooks),
// one-time or a subscription with offers of one pricing phase each. Formatted price: e.g. "USD 0.99".
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ProductDetails {
    private final String id, type, title, description;
    private final OneTimePurchaseOfferDetails oneTime;
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String id, String type, String title, String description, String offerToken, long micros,
                   String currencyCode) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
        oneTime = offerToken == null ? new OneTimePurchaseOfferDetails(micros, currencyCode) : null;
        offers = offerToken == null ? null
                : new ArrayList<>(List.of(new SubscriptionOfferDetails(offerToken, new PricingPhase(micros, currencyCode))));
    }

    public String getProductId() { return id; }
    public String getProductType() { return type; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return oneTime; }
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return offers; }

    /**
     * Play's PricingPhase also gives billing period, cycle count and recurrence mode; this stub
     * keeps only price and currency.
     */
    public static class PricingPhase {
        private final long micros;
        private final String currencyCode;

        PricingPhase(long micros, String currencyCode) {
            this.micros = micros;
            this.currencyCode = currencyCode;
        }

        public long getPriceAmountMicros() { return micros; }
        public String getPriceCurrencyCode() { return currencyCode; }
        /**
         * Play returns the store's localized price text here instead of this code-and-amount form.
         */
        public String getFormattedPrice() { return String.format(Locale.US, "%s %.2f", currencyCode, micros / 1e6); }
    }

    // Same three price getters as a pricing phase.
    public static class OneTimePurchaseOfferDetails extends PricingPhase {
        OneTimePurchaseOfferDetails(long micros, String currencyCode) { super(micros, currencyCode); }
    }

    public static class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(PricingPhase phase) { list = Collections.singletonList(phase); }

        public List<PricingPhase> getPricingPhaseList() { return list; }
    }

    /**
     * Lacks Play's base plan id, offer id and offer tags.
     */
    public static class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases phases;

        SubscriptionOfferDetails(String offerToken, PricingPhase phase) {
            this.offerToken = offerToken;
            phases = new PricingPhases(phase);
        }

        public String getOfferToken() { return offerToken; }
        public PricingPhases getPricingPhases() { return phases; }
    }
}
