// Stand-in for Play Billing's BillingClient: a store in memory that starts empty; no network. Connecting answers
// OK; a client not ready answers SERVICE_DISCONNECTED. A flow ends USER_CANCELED unless a test paid it; a paid flow
// owns a new PURCHASED, unacknowledged purchase (ITEM_ALREADY_OWNED if that in-app product is owned). Every
// answer is posted to the main looper. Test hooks: addProduct(id, title, description, priceMicros, currencyCode),
// addSubscription(id, title, description, offerToken, priceMicros, currencyCode) (again with the same id: one more offer),
// addPurchase(productId, productType, purchaseState, acknowledged), payNextFlow(), dropConnection(), reset().
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3, FEATURE_NOT_SUPPORTED = -2, SERVICE_DISCONNECTED = -1, OK = 0, USER_CANCELED = 1,
                SERVICE_UNAVAILABLE = 2, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, DEVELOPER_ERROR = 5,
                ERROR = 6, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }

    public interface ConnectionState {
        int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2, CLOSED = 3;
    }

    public interface ProductType {
        String INAPP = "inapp", SUBS = "subs";
    }

    private static final List<ProductDetails> products = new ArrayList<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean paidNext;
    private static int seq;
    private static BillingClient last;

    private PurchasesUpdatedListener listener;
    private BillingClientStateListener stateListener;
    private int state = ConnectionState.DISCONNECTED;

    public static void addProduct(String id, String title, String description, long priceMicros, String currencyCode) {
        products.add(new ProductDetails(id, ProductType.INAPP, title, description, null, priceMicros, currencyCode));
    }

    public static void addSubscription(String id, String title, String description, String offerToken,
                                       long priceMicros, String currencyCode) {
        for (ProductDetails d : products)
            if (d.getProductId().equals(id) && d.getSubscriptionOfferDetails() != null) {
                d.getSubscriptionOfferDetails().add(new ProductDetails.SubscriptionOfferDetails(offerToken,
                        new ProductDetails.PricingPhase(priceMicros, currencyCode)));
                return;
            }
        products.add(new ProductDetails(id, ProductType.SUBS, title, description, offerToken, priceMicros, currencyCode));
    }

    public static Purchase addPurchase(String productId, String productType, int purchaseState, boolean acknowledged) {
        seq++;
        Purchase p = new Purchase(productId, productType, "token-" + seq, "order-" + seq, purchaseState, acknowledged);
        owned.put(p.getPurchaseToken(), p);
        return p;
    }

    public static void payNextFlow() { paidNext = true; }

    public static void dropConnection() {
        last.state = ConnectionState.DISCONNECTED;
        post(last.stateListener::onBillingServiceDisconnected);
    }

    public static void reset() {
        products.clear();
        owned.clear();
        paidNext = false;
        seq = 0;
        last = null;
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    private BillingResult result(int code) {
        return new BillingResult(isReady() ? code : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private List<Purchase> ownedOf(String type, String productId) {
        List<Purchase> list = new ArrayList<>();
        if (isReady()) for (Purchase p : owned.values())
            if (p.type.equals(type) && (productId == null || p.getProducts().contains(productId))) list.add(p);
        return list;
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static class Builder {
        private final BillingClient c = new BillingClient();

        public Builder enablePendingPurchases() { return this; }
        public Builder setListener(PurchasesUpdatedListener l) { c.listener = l; return this; }
        /**
         * Builds without checks, whereas the library's build throws when no listener is set or
         * pending purchases were not enabled. The context passed to newBuilder is ignored.
         */
        public BillingClient build() { return c; }
    }

    /**
     * Always connects and answers OK. The library can instead answer codes such as
     * BILLING_UNAVAILABLE, for example on a device without the Play Store.
     */
    public void startConnection(BillingClientStateListener l) {
        stateListener = l;
        state = ConnectionState.CONNECTING;
        last = this;
        post(() -> {
            state = ConnectionState.CONNECTED;
            l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void endConnection() { state = ConnectionState.CLOSED; }

    public boolean isReady() { return state == ConnectionState.CONNECTED; }

    public int getConnectionState() { return state; }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        BillingResult r = result(BillingResponseCode.OK);
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product q : params.productList)
            for (ProductDetails d : products)
                if (isReady() && d.getProductId().equals(q.id) && d.getProductType().equals(q.type)) found.add(d);
        post(() -> l.onProductDetailsResponse(r, found));
    }

    /**
     * Shows no purchase screen and reads only the first product in the params. The library opens
     * the Play purchase screen for the whole list.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        ProductDetails d = params.list.get(0).details;
        int code = !paidNext ? BillingResponseCode.USER_CANCELED : ownedOf(ProductType.INAPP, d.getProductId()).isEmpty()
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_ALREADY_OWNED;
        paidNext = false;
        List<Purchase> bought = code == BillingResponseCode.OK ? new ArrayList<>() : null;
        if (bought != null) {
            bought.add(addPurchase(d.getProductId(), d.getProductType(), Purchase.PurchaseState.PURCHASED, false));
            bought.get(0).accountId = params.accountId;
        }
        post(() -> listener.onPurchasesUpdated(new BillingResult(code), bought));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        Purchase p = owned.get(params.token);
        BillingResult r = result(p == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK);
        if (r.getResponseCode() == BillingResponseCode.OK) p.acknowledged = true;
        post(() -> l.onAcknowledgePurchaseResponse(r));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        BillingResult r = result(owned.containsKey(params.token) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        if (r.getResponseCode() == BillingResponseCode.OK) owned.remove(params.token);
        post(() -> l.onConsumeResponse(r, params.token));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        BillingResult r = result(BillingResponseCode.OK);
        List<Purchase> list = ownedOf(params.type, null);
        post(() -> l.onQueryPurchasesResponse(r, list));
    }
}
