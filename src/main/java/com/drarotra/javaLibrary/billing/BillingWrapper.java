/*
 * Drives Google Play Billing for a client that is reached only through string messages sent with
 * BaseJavaWrapper.JavaSendUnityMessage. init builds one BillingClient and connects.
 * onBillingSetupFinished records the response code and, on OK, queries a built-in product list,
 * while disconnects and timeouts schedule reconnects on a main-thread Handler with growing delays.
 * Product details go into a static cache and are sent as JSON only after loadInappAllProduct marks
 * the client ready. Purchases from the update listener or from restore queries are acknowledged
 * and then reported as JSON, and failures are reported as strings starting with failed:.
 */
package com.drarotra.javaLibrary.billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.internal.model.ImmutableList;
import com.drarotra.javaLibrary.BaseJavaWrapper;
import com.drarotra.javaLibrary.BaseWrapper;
import com.drarotra.javaLibrary.tool.JavaDebug;
import com.drarotra.javaLibrary.tool.ToolUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as owner of the billing client and as its connection listener, so every
 * startConnection call passes this and each setup result arrives in onBillingSetupFinished.
 */
public class BillingWrapper extends BaseWrapper implements BillingClientStateListener {

    private String TAG = BillingWrapper.class.getSimpleName();
    /**
     * Created on the first getInstance call, and that same object is returned afterwards; printLog
     * reads its TAG through this field, so the instance has to exist before anything logs.
     */
    private static BillingWrapper _instance = null;
    public static BillingWrapper getInstance() {
        if(_instance == null) {
            _instance = new BillingWrapper();
        }

        return _instance;
    }

    private static final int ERROR_RESOLUTION_REQUEST_CODE = 2;

    /**
     * Static, so every instance shares one client; each init call replaces it.
     */
    private static BillingClient _billingClient;
    /**
     * Set true by an OK setup and false by a service disconnect; onResume restores orders only
     * while it is true.
     */
    private boolean _billingSetupComplete = false;
    /**
     * True from a successful launchBillingFlow until the purchase listener sees a non-OK result;
     * while it is true, onResume skips restoring orders.
     */
    private boolean _billingInProcess = false;
    /**
     * Product detail cache: addSkuDetail stores the first details seen for each product id and
     * skips later ones with the same id.
     */
    private static List<ProductDetails> _queryedSkuDetails = new ArrayList<ProductDetails>();
    /**
     * Stays false until loadInappAllProduct parses its argument, and sendSkuDetailToClient drops
     * everything while it is false, so earlier query results are only cached.
     */
    private static boolean _isClientReady = false;
    /**
     * Product of the latest makePurchase call; the purchase listener appends it to every failure
     * message, and the ERROR case consumes purchases of it.
     */
    private static String _currentSku = "";
    private static String _currentExtraData = "";

    /**
     * Filled by queryAndPatchDelivery with each purchase it has handed to handlePurchase.
     */
    private static List<Purchase> _queryPurchasesResponseList = new ArrayList<>();

    /**
     * The field starts at CONNECTING_GOOGPLAY_BILLING and holds the last setup response code.
     * Anything but OK blocks querySkuDetails and restoreOrder.
     */
    private static int _connectRespCode = PURCHASE_ERROR_CODE.CONNECTING_GOOGPLAY_BILLING;
    /**
     * Flips on each alertTips call that sees one of its listed setup codes, so those calls
     * alternate between two messages.
     */
    private boolean _isAlert = false;

    /**
     * Main-looper handler that runs the delayed reconnect; the same Runnable instance is both
     * posted and removed through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Built on the first retry and reused afterwards, so removeCallbacks in onBillingSetupFinished
     * cancels exactly the pending reconnect.
     */
    private Runnable reconnectRunalbe;
    private static final int RECONNECT_DEFUALT_TIME_MILLISECONDS = 15 * 1000;
    /**
     * Delay for the next reconnect post. It starts at 15 s, doubles after each post up to 60 s,
     * and goes back to 15 s after an OK setup or a service disconnect.
     */
    private int reconnectGoogleDelay = RECONNECT_DEFUALT_TIME_MILLISECONDS;
    private static final int RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 60 * 1000;
    /**
     * True from when a reconnect is posted until setup finishes, or until the posted run finds the
     * client already connected; while it is true, further retry requests return at once.
     */
    private boolean _isStartConnect = false;

    private Runnable qureySkuDetailsRunalbe;
    private int requerySkuDetailsDelay = 10 * 1000;
    private boolean requeryWaitSkuDetails = false;

    private boolean enableReportReconnectGoogle = true;
    private boolean _isQuerySubs = true;

    private long startBillingTime;

    /**
     * Wrapper-specific failure codes passed to returnErrorCodeToClient and alertTips; all are
     * negative and fall outside the -3 to 8 range of billing codes handled by the purchase
     * listener.
     */
    public class PURCHASE_ERROR_CODE {
        public static final int QUERYING_GOOGLEPLAY_BILLING = -15;
        public static final int CONNECTING_GOOGPLAY_BILLING = -20;
        public static final int FIND_SKU_FAIL = -21;
        public static final int ERROR_PURCHASE_DATA = -10;
    }

    /**
     * Built-in product ids, set by initSkus and queried as in-app products after each OK setup and
     * whenever loadInappAllProduct finds the cache empty.
     */
    List<String> INAPP_SKUS = null;

    public BillingWrapper() {

    }
    /**
     * initSkus runs before startConnection so the setup callback finds INAPP_SKUS filled. An
     * exception while building or connecting is only logged, which leaves _billingClient unset or
     * still holding a client from an earlier init.
     */
    @Override
    public void init(Context context, Bundle bundle) {
        super.init(context, bundle);

        printLog("[InAppBillingPlugin] initialize com.android.vending.BILLING:" + ToolUtils.getInstance().requestBillingPermission(context));

        //init skus
        initSkus();

        try {
            printLog("[InAppBillingPlugin] initialize PackageManager.PERMISSION_GRANTED:" + PackageManager.PERMISSION_GRANTED + " ts:" + System.currentTimeMillis());

            // Receives the result of every billing flow. Each listed failure code is reported to
            // the client with _currentSku. The three transient codes, SERVICE_DISCONNECTED,
            // SERVICE_TIMEOUT and SERVICE_UNAVAILABLE, also schedule a reconnect before reporting.
            PurchasesUpdatedListener payListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
                    switch (billingResult.getResponseCode()) {
                        case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: // 4
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, ITEM_UNAVAILABLE " + " errorMsg=" + " ts:" + System.currentTimeMillis());
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                        case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: // -1
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, SERVICE_DISCONNECTED " + " errorMsg=" + " ts:" + System.currentTimeMillis());
                            retryConnectToGooglePlayBilling();
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                        case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: // -2
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, FEATURE_NOT_SUPPORTED " + " errorMsg=" + " ts:" + System.currentTimeMillis());
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                        case BillingClient.BillingResponseCode.SERVICE_TIMEOUT: //-3
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, SERVICE_TIMEOUT " + " errorMsg=" + " ts:" + System.currentTimeMillis());
                            retryConnectToGooglePlayBilling();
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                        case BillingClient.BillingResponseCode.OK: // 0
                            // Only PURCHASED entries are delivered, through handlePurchase as live
                            // purchases; PENDING and UNSPECIFIED_STATE entries are only logged
                            // here.
                            if (list != null) {
                                for (int i = 0; i < list.size(); i++) {
                                    Purchase purchase = list.get(i);
                                    int state = purchase.getPurchaseState();
                                    switch (state) {
                                        case Purchase.PurchaseState.PENDING: // 2
                                            printLog("[InAppBillingPlugin] Purchase PENDING, need to check");
                                            break;
                                        case Purchase.PurchaseState.PURCHASED: // 1
                                            printLog("[InAppBillingPlugin] Purchase PURCHASED success");
                                            handlePurchase(purchase, false, "onPurchasesUpdated::0");
                                            break;
                                        case Purchase.PurchaseState.UNSPECIFIED_STATE: // 0
                                            printLog("[InAppBillingPlugin] Purchase UNSPECIFIED_STATE");
                                            break;
                                    }
                                }
                            }
                            break;
                        case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: // 3
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, BILLING_UNAVAILABLE " + " errorMsg=" + " ts:" + System.currentTimeMillis());
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                        case BillingClient.BillingResponseCode.DEVELOPER_ERROR: // 5
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, DEVELOPER_ERROR " + " errorMsg=" + " ts:" + System.currentTimeMillis());
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                        case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: // 2
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, SERVICE_UNAVAILABLE " + " errorMsg=" + " ts:" + System.currentTimeMillis());
                            retryConnectToGooglePlayBilling();
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                        case BillingClient.BillingResponseCode.USER_CANCELED: // 1
                            String errorMsg = "";
                            // A cancel with no purchases in the list appends " purchase null" to
                            // the message. For sku x, the result reads "failed:1_..._..._... x
                            // purchase null" once returnErrorCodeToClient adds the status fields.
                            if (list == null || !(list.size() > 0)) {
                                isGooglePlayServicesAvailable();

                                errorMsg += " purchase null";
                            } else {
                                printLog("[InAppBillingPlugin] onPurchasesUpdated fail, USER_CANCELED " + " errorMsg="
                                        + " list.size:" + list.size() + " ts:" + System.currentTimeMillis());
                            }
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku + errorMsg);
                            break;
                        case BillingClient.BillingResponseCode.ERROR: // 6
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, ERROR " + " errorMsg=" + " ts:" + System.currentTimeMillis());
                            // Requests consumption of any owned in-app purchase of _currentSku, so
                            // that a purchase of that product left owned can be bought again; the
                            // request is asynchronous and the failure is reported without waiting
                            // for it.
                            consumeBySku(_currentSku);
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                        case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: // 7
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, ITEM_ALREADY_OWNED " + " errorMsg=" + " ts:" + System.currentTimeMillis());
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                        case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: // 8
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, ITEM_NOT_OWNED " + " errorMsg=" + " ts:" + System.currentTimeMillis());
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                    }
                    // Any non-OK code, including codes not listed above, ends the in-process state
                    // so onResume may restore orders again; an OK result leaves the flag as
                    // makePurchase set it.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        _billingInProcess = false;
                    }
                }
            };

            // enablePendingPurchases lets flows return PENDING purchases, which the listener above
            // only logs.
            _billingClient = BillingClient.newBuilder(_context)
                    .enablePendingPurchases()
                    .setListener(payListener)
                    .build();
            // The setup outcome arrives in onBillingSetupFinished; until that reports OK,
            // _connectRespCode keeps its connecting value, and product queries and restores do
            // nothing.
            _billingClient.startConnection(this);

        } catch (Exception e) {
            printLog("[InAppBillingPlugin] initialize exception: ts:" + System.currentTimeMillis());
        }
    }

    /**
     * Resets the delay to the 15 s default before scheduling, so a lost connection is retried
     * after 15 s even if earlier retries had raised the delay.
     */
    @Override
    public void onBillingServiceDisconnected() {
        printLog("[InAppBillingPlugin] onBillingServiceDisconnected:: ts:" + System.currentTimeMillis());
        _billingSetupComplete = false;
        retryConnectToGooglePlayBilling(true);
    }

    /**
     * Clears _isStartConnect so later failures can schedule a new retry. On OK it cancels any
     * pending reconnect, restores the default delay and queries the built-in products. Timeout and
     * disconnect trigger another retry, and any other code is only stored, which keeps
     * querySkuDetails and restoreOrder blocked until a later setup succeeds.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        _isStartConnect = false;
        _connectRespCode = billingResult.getResponseCode();
        String text = billingResult.getDebugMessage();
        switch (_connectRespCode) {
            case BillingResponseCode.OK:
                mHandler.removeCallbacks(reconnectRunalbe);
                reconnectGoogleDelay = RECONNECT_DEFUALT_TIME_MILLISECONDS;
                _billingSetupComplete = true;
                excuteWaitingQuery();
                break;
            case BillingResponseCode.SERVICE_TIMEOUT:
            case BillingResponseCode.SERVICE_DISCONNECTED:
                printLog("[InAppBillingPlugin] onBillingSetupFinished SERVICE_TIMEOUT: " + _connectRespCode);
                retryConnectToGooglePlayBilling();
                break;
            default:
                printLog("[InAppBillingPlugin] onBillingSetupFinished default: " + _connectRespCode);
                break;
        }
    }

    /**
     * With hasdelay true the backoff restarts from the default delay; with false this behaves like
     * the no-argument form.
     */
    private void retryConnectToGooglePlayBilling(boolean hasdelay) {
        if (hasdelay) {
            reconnectGoogleDelay = RECONNECT_DEFUALT_TIME_MILLISECONDS;
        }
        retryConnectToGooglePlayBilling();
    }

    /**
     * Keeps at most one delayed reconnect scheduled. Starting from 15 s, three failed setups in a
     * row post retries after 15 s, 30 s and 60 s, and every later retry waits 60 s until an OK
     * setup resets the delay.
     */
    private void retryConnectToGooglePlayBilling() {
        // A reconnect is already scheduled or in flight; returning keeps a single Runnable queued
        // and stops the delay from doubling more than once per attempt.
        if (_isStartConnect) {
            return;
        }
        if (reconnectRunalbe == null) {
            reconnectRunalbe = new Runnable() {
                @Override
                public void run() {
                    // If the client is already connected with an OK setup, nothing is started and
                    // the guard is cleared here, because no setup callback will follow to clear
                    // it.
                    if (_billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED && _connectRespCode == BillingClient.BillingResponseCode.OK) {
                        _isStartConnect = false;
                    } else {
                        // Starting a connection makes onBillingSetupFinished run again, and that
                        // callback clears the guard or schedules the next retry.
                        _billingClient.startConnection(BillingWrapper.this);
                    }
                }
            };
        }
        _isStartConnect = true;
        // This post uses the current delay, and only afterwards is the delay raised, so the first
        // retry waits the full default.
        mHandler.postDelayed(reconnectRunalbe, reconnectGoogleDelay);
        // back off exponentially up to the maximum delay
        reconnectGoogleDelay = Math.min(reconnectGoogleDelay * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    /**
     * Queries the built-in list as in-app products; querySkuDetails skips the query when setup is
     * not OK.
     */
    private void excuteWaitingQuery() {
        querySkuDetails(INAPP_SKUS,"inapp");
    }

    /**
     * Returns without querying when the list is null, when setup is not OK or when no client
     * exists. An empty list builds no products and also returns.
     */
    private void querySkuDetails(List<String> skuList, String skuType) {
        if (skuList == null) {
            printLog("[InAppBillingPlugin] querySkuDetails skus=null" + " skuType:" + skuType);
            return;
        }

        if (_connectRespCode != BillingResponseCode.OK) {
            printLog("[InAppBillingPlugin] querySkuDetails _connectBillingResponseCode:" + _connectRespCode);
            return;
        }

        if (_billingClient == null) {
            printLog("[InAppBillingPlugin] querySkuDetails _billingClient is null ");
            return;
        }

        List<QueryProductDetailsParams.Product> querys = new ArrayList<>();
        for (int i=0; i<skuList.size(); i++){
            String id = skuList.get(i);
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(skuType)
                    .build();
            querys.add(product);
        }
        if(querys.size() <= 0){
            return;
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(querys).build();
        // Runs asynchronously. Each returned detail goes into the cache if its id is new, and then
        // the whole response, including ids that were already cached, is sent to the client. A
        // failed or empty result is only logged.
        _billingClient.queryProductDetailsAsync(queryProductDetailsParams,new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> productDetailsList) {
                if(billingResult != null && productDetailsList != null && productDetailsList.size() > 0){
                    for (int i=0; i<productDetailsList.size(); i++){
                        addSkuDetail(productDetailsList.get(i));
                    }
                    sendSkuDetailToClient(productDetailsList);
                }else{
                    String errorMsg = "ResponseCode:" + billingResult.getResponseCode() + ", message:" ;
                    printLog("[InAppBillingPlugin] onSkuDetailsResponse::fail " + errorMsg);
                }
            }
        });

    }

    /**
     * Resends every cached detail, for a client that registers after products were already loaded.
     */
    private void resetAllSkuDetailToClient() {
        if (_queryedSkuDetails.size() > 0) {
            sendSkuDetailToClient(_queryedSkuDetails);
        }
    }

    /**
     * Turns details into one JSON array sent as CC_BILLING_LoadProduct_Complete; nothing is sent
     * before the client is ready or for a null or empty list.
     */
    private void sendSkuDetailToClient(List<ProductDetails> skuDetailList) {
        if (_isClientReady == false) {
            return;
        }

        if(skuDetailList == null || skuDetailList.size() == 0){
            return;
        }

        try {
            JSONArray jsonInappProducts = new JSONArray();
            int len = skuDetailList.size();
            for (int i = 0; i < len; i++) {
                ProductDetails skuDetail = skuDetailList.get(i);
                if (skuDetail != null) {
                    JSONObject ObjectSKUDetail = new JSONObject();

                    // A one-time product gives one entry from its single offer. A product without
                    // one-time offer details, such as a subscription, gives one entry per
                    // subscription offer, and all of those entries share the same sku.
                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = skuDetail.getOneTimePurchaseOfferDetails();
                    if (oneTimePurchaseOfferDetails != null) {
                        String CurrencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                        ObjectSKUDetail.put("priceCurrencyCode", CurrencyCode);
                        // Currency.getInstance throws for a currency code it does not know; the
                        // catch at the end then drops the whole batch, not just this product.
                        ObjectSKUDetail.put("priceDollar", Currency.getInstance(CurrencyCode).getSymbol());
                        // Prices arrive in micros. 990000 becomes 990000 * 1.0 / 1000000 = 0.99
                        // and is sent as the string "0.99", while priceNumLong keeps the exact
                        // 990000.
                        ObjectSKUDetail.put("priceNum", Double.toString(oneTimePurchaseOfferDetails.getPriceAmountMicros() * 1.0 / 1000000));
                        ObjectSKUDetail.put("priceNumLong", oneTimePurchaseOfferDetails.getPriceAmountMicros());
                        ObjectSKUDetail.put("price", oneTimePurchaseOfferDetails.getFormattedPrice());
                        ObjectSKUDetail.put("description", skuDetail.getDescription());
                        ObjectSKUDetail.put("sku", skuDetail.getProductId());
                        ObjectSKUDetail.put("title", skuDetail.getTitle());
                        ObjectSKUDetail.put("type", skuDetail.getProductType());
                        jsonInappProducts.put(ObjectSKUDetail);
                    } else {
                        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = skuDetail.getSubscriptionOfferDetails();
                        if (subscriptionOfferDetailsList != null) {
                            for (ProductDetails.SubscriptionOfferDetails subs : subscriptionOfferDetailsList) {
                                ObjectSKUDetail = new JSONObject();
                                ProductDetails.PricingPhases pricingPhases = subs.getPricingPhases();
                                // Only the first pricing phase of each offer is read, so each
                                // entry carries that phase's price and currency.
                                ProductDetails.PricingPhase pricingPhase = pricingPhases.getPricingPhaseList().get(0);
                                String CurrencyCode = pricingPhase.getPriceCurrencyCode();
                                ObjectSKUDetail.put("priceCurrencyCode", CurrencyCode);
                                ObjectSKUDetail.put("priceDollar", Currency.getInstance(CurrencyCode).getSymbol());
                                ObjectSKUDetail.put("priceNum", Double.toString(pricingPhase.getPriceAmountMicros() * 1.0 / 1000000));
                                ObjectSKUDetail.put("priceNumLong", pricingPhase.getPriceAmountMicros());
                                ObjectSKUDetail.put("price", pricingPhase.getFormattedPrice());
                                ObjectSKUDetail.put("description", skuDetail.getDescription());
                                ObjectSKUDetail.put("sku", skuDetail.getProductId());
                                ObjectSKUDetail.put("title", skuDetail.getTitle());
                                ObjectSKUDetail.put("type", skuDetail.getProductType());
                                jsonInappProducts.put(ObjectSKUDetail);
                            }
                        }
                    }

                }
            }

            // Details that give no entries, such as a subscription without offers, can leave the
            // array empty, and then nothing is sent.
            if (jsonInappProducts.length() > 0) {
                String jsonStr = jsonInappProducts.toString();
                BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_BILLING_LoadProduct_Complete", jsonStr);
            } else {
                printLog("[InAppBillingPlugin] sendSkuDetailToClient len==0" + " jsonStr:" + null);
            }
        } catch (Exception e) {
            printLog(e.getMessage());
        }
    }

    /**
     * Returns true only when the product id was not cached yet; details for an id already present
     * are not stored, so the cache keeps the first details it saw.
     */
    private static boolean addSkuDetail(ProductDetails skuDetail) {
        if (skuDetail == null) {
            return false;
        }
        ProductDetails detail = findSkuDetail(skuDetail.getProductId());
        if (detail == null) {
            _queryedSkuDetails.add(skuDetail);
            return true;
        }
        return false;
    }

    /**
     * Linear search by product id over the cache; returns null when nothing matches or when the
     * lookup throws, for example when sku is null.
     */
    private static ProductDetails findSkuDetail(String sku) {
        try {
            if (_queryedSkuDetails != null && _queryedSkuDetails.size() > 0) {
                ProductDetails value = null;
                int len = _queryedSkuDetails.size();
                for (int i = 0; i < len; i++) {
                    value = _queryedSkuDetails.get(i);
                    if (sku.equals(value.getProductId())) {
                        return value;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * An already acknowledged purchase is reported straight away. Otherwise it is acknowledged
     * first and reported only if that succeeds; a failed acknowledge is logged, and the client
     * gets no message for that purchase.
     */
    private void handlePurchase(Purchase purchase, boolean isPatchDelivery, String parameter) {
        if (purchase.isAcknowledged() == true) {
            purchaseComplete(purchase, isPatchDelivery);
        } else {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    if (billingResult != null) {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            purchaseComplete(purchase, isPatchDelivery);
                        } else {
                            int errorCode = billingResult.getResponseCode();
                            printLog("[InAppBillingPlugin] acknowledgePurchase Code:" + errorCode + " Message:");
                        }
                    }
                }
            };
            _billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        }
    }

    /**
     * Sends the purchase as JSON. isPatchDelivery picks CC_BILING_Delivery for restored purchases
     * and CC_BILLING_PurchaseComplete for live ones. Only the first product id goes into sku, so a
     * purchase of several products reports one id.
     */
    private void purchaseComplete(Purchase purchase, boolean isPatchDelivery) {
        if (purchase == null) {
            return;
        }

        try {
            List<String> skus = purchase.getProducts();
            JSONObject objectPurchase = new JSONObject();
            objectPurchase.put("developerPayload", purchase.getDeveloperPayload());
            objectPurchase.put("originalJson", purchase.getOriginalJson());
            objectPurchase.put("signature", purchase.getSignature());
            objectPurchase.put("token", purchase.getPurchaseToken());
            objectPurchase.put("orderId", purchase.getOrderId());
            objectPurchase.put("PurchaseTime", purchase.getPurchaseTime());
            objectPurchase.put("toString", purchase.toString());

            if (skus != null && skus.size() > 0) {
                String sku = skus.get(0);
                objectPurchase.put("sku", sku);
            }

            String jsonPurchase = objectPurchase.toString();
            String functionName;
            if (isPatchDelivery) {
                functionName = "CC_BILING_Delivery";
            } else {
                functionName = "CC_BILLING_PurchaseComplete";
            }
            BaseJavaWrapper.getInstance().JavaSendUnityMessage(functionName, jsonPurchase);
        } catch (JSONException e) {
            // If the JSON cannot be built, a live purchase gets an ERROR_PURCHASE_DATA failure
            // message, and the purchase token is consumed whether the purchase was live or
            // restored.
            printLog("[InAppBillingPlugin] purchaseComplete JSONException: ts:" + System.currentTimeMillis());
            if (!isPatchDelivery) {
                returnErrorCodeToClient(PURCHASE_ERROR_CODE.ERROR_PURCHASE_DATA, _currentSku);
            }
            consumeByPurchaseToken(purchase.getPurchaseToken());
        }
    }

    /**
     * Asks for every owned purchase of the given type and passes each one to handlePurchase as a
     * delivery, so it reaches the client as CC_BILING_Delivery once it is acknowledged; callers
     * reach this only after an OK setup.
     */
    private void queryAndPatchDelivery(String skuType) {

        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(skuType).build();
        _billingClient.queryPurchasesAsync(queryPurchasesParams,new PurchasesResponseListener() {
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK){
                    if (purchases != null){
                        for (Purchase pur : purchases) {
                            handlePurchase(pur, true, "onQueryPurchasesResponse::0");
                            _queryPurchasesResponseList.add(pur);
                        }
                    }
                }
            }
        });
    }

    /**
     * Buys a one-time product; payParam is a JSON object with a sku key and an optional extraData
     * key.
     */
    public void pay(String payParam) {
        String skuType = BillingClient.ProductType.INAPP;
        makePurchase(payParam, skuType);
    }

    /**
     * Same as pay, but for a subscription product.
     */
    public void subs(String payParam) {
        String skuType = BillingClient.ProductType.SUBS;
        makePurchase(payParam, skuType);
    }

    /**
     * Fetches fresh details for the single requested product and starts the billing flow with
     * them; the outcome of the flow arrives later in the purchase listener that init set up.
     */
    public void makePurchase(String payParam, String skuType) {
        String sku = "";
        String extraData = "";
        // Only JSON that fails to parse reaches the catch, which reports code -22 and returns
        // without querying or launching anything.
        try {
            JSONObject jsonPayParam = new JSONObject(payParam);
            sku = jsonPayParam.optString("sku");
            extraData = jsonPayParam.optString("extraData");
        } catch (Exception e) {
            printLog("[InAppBillingPlugin] makePurchase1"
                    + " sku::::" + sku
                    + " extraData::::" + extraData
                    + " _connectBillingResponseCode:" + _connectRespCode
                    + " isReady:" + _billingClient.isReady()
                    + " ts:" + System.currentTimeMillis());
            returnErrorCodeToClient(-22, sku);
            return;
        }
        printLog("[InAppBillingPlugin] makePurchase1"
                + " sku::::" + sku
                + " extraData::::" + extraData
                + " _connectBillingResponseCode:" + _connectRespCode
                + " isReady:" + _billingClient.isReady()
                + " ts:" + System.currentTimeMillis());

        // Stored before the asynchronous query so that the listener and the alerts can name this
        // product; a second makePurchase call before the first one finishes overwrites both
        // values.
        _currentSku = sku;
        _currentExtraData = extraData;
        if (_billingClient != null) {
            // Queries a single product, so its details always come from the store here, not from
            // the cache.
            ImmutableList productList = ImmutableList.from(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(skuType)
                    .build());
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            _billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> productDetailsList) {
                    printLog("[InAppBillingPlugin] makePurchase onProductDetailsResponse:"+billingResult.getResponseCode()+ " --- ts:" + System.currentTimeMillis());
                    if (billingResult!=null && billingResult.getResponseCode() == BillingResponseCode.OK)
                    {
                        if(productDetailsList != null && productDetailsList.size() > 0){
                            // Builds one flow per returned detail and stops at the first launch
                            // that returns OK. Subscriptions need an offer token, and the token of
                            // their first offer is used.
                            for (ProductDetails skuDetails:productDetailsList) {
                                ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParams = new ArrayList<>();
                                if(skuDetails.getSubscriptionOfferDetails() != null){
                                    productDetailsParams.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails)
                                            .setOfferToken(skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                            .build());
                                }else {
                                    productDetailsParams.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build());
                                }
                                BillingFlowParams purchasParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParams)
                                        .setObfuscatedAccountId(_currentExtraData) // extraData from client
                                        .setObfuscatedProfileId(_currentExtraData) // extraData from client also
                                        .build();
                                // The context given to init must be an Activity, because the cast
                                // throws otherwise.
                                BillingResult result = _billingClient.launchBillingFlow((Activity) _context, purchasParams);
                                if(result.getResponseCode() == BillingResponseCode.OK)
                                {
                                    // Marks the flow as in progress and tells the client it has
                                    // started; returning here skips the caching and the
                                    // FIND_SKU_FAIL alert below.
                                    _billingInProcess = true;
                                    BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_BILLING_PurchaseStart", "");
                                    return;
                                }
                                printLog("[InAppBillingPlugin] makePurchase.querySkuDetailsAsync fail --- sku:" + _currentSku + ",billingResult:" + result.getResponseCode() + " ts:" + System.currentTimeMillis());
                            }

                            // Reached only when no launch succeeded. Each newly cached detail
                            // triggers a send of the full response list, so two new ids send that
                            // list twice.
                            for (ProductDetails skuDetail:productDetailsList) {
                                if (addSkuDetail(skuDetail)){
                                    sendSkuDetailToClient(productDetailsList);
                                }
                            }

                        }else{
                            printLog("[InAppBillingPlugin] makePurchase.querySkuDetailsAsync List<SkuDetails> list is null --- ts:" + System.currentTimeMillis());
                        }
                    }
                    else if(billingResult!=null){
                        printLog("[InAppBillingPlugin] makePurchase.querySkuDetailsAsync not OK; billingResult.getResponseCode():" + billingResult.getResponseCode() + " ts:" + System.currentTimeMillis());
                    }else{
                        printLog("[InAppBillingPlugin] makePurchase.querySkuDetailsAsync not OK; billingResult is null; ts:" + System.currentTimeMillis());
                    }
                    // Every path that did not return after a successful launch ends here,
                    // including a failed launch, an empty result and a non-OK query.
                    alertTips(PURCHASE_ERROR_CODE.FIND_SKU_FAIL, _currentSku);
                }
            });
        } else {
            printLog ("[InAppBillingPlugin] makePurchase isReady(): + _billingClient.isReady() +  connection state + _billingClient.getConnectionState()");
            // Without a client no query is made, and the alert depends only on the last setup
            // code.
            alertTips(PURCHASE_ERROR_CODE.CONNECTING_GOOGPLAY_BILLING, _currentSku);
        }
    }

    /**
     * Registers the client for product data. It parses comma-separated ids from inappSkus and
     * subsSkus, marks the client ready, queries both lists, resends the cache or queries the
     * built-in products, and then restores owned in-app purchases.
     */
    public void loadInappAllProduct(String skus) {
        String inAppJson = "";
        String subsJson = "";
        try {
            JSONObject jsonPayParam = new JSONObject(skus);
            inAppJson = jsonPayParam.optString("inappSkus");
            subsJson = jsonPayParam.optString("subsSkus");
        } catch (Exception e) {
            // Malformed JSON returns here before _isClientReady is set, so product details are
            // still held back.
            printLog("[InAppBillingPlugin] loadInappAllProduct"
                    + " param:" + skus);
            return;
        }

        // Set before the queries so that their asynchronous responses are forwarded to the client.
        _isClientReady = true;

        if (inAppJson.length() > 0) {
            // split does not trim: "a,b" gives ["a", "b"], but "a, b" gives ["a", " b"], whose
            // second id starts with a space.
            List<String> skuList = Arrays.asList(inAppJson.split(","));
            String type = BillingClient.ProductType.INAPP;
            querySkuDetails(skuList,type);
        }

        if (subsJson.length() > 0) {
            List<String> skuList = Arrays.asList(subsJson.split(","));
            String type = BillingClient.ProductType.SUBS;
            querySkuDetails(skuList,type);
        }

        // The queries above are asynchronous, so this check sees only details cached by earlier
        // calls, such as the query made after an OK setup.
        if (_queryedSkuDetails.size() > 0) {
            resetAllSkuDetailToClient();
        } else {
            excuteWaitingQuery();
        }

        restoreOrder();
    }

    /**
     * Restores only in-app purchases, and only after an OK setup; otherwise the call does nothing.
     */
    public void restoreOrder() {
        if (_connectRespCode == BillingResponseCode.OK) {
            String skuType = BillingClient.ProductType.INAPP;
            queryAndPatchDelivery(skuType);
        }
    }

    public void consume(String purchaseToken) {
        consumeByPurchaseToken(purchaseToken);
    }

    /**
     * The consumption result is only logged; a null or empty token skips the request.
     */
    public void consumeByPurchaseToken(final String purchaseToken) {
        if (purchaseToken != null && purchaseToken.length() > 0) {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            ConsumeResponseListener cListener = new ConsumeResponseListener() {
                public void onConsumeResponse(BillingResult billingResult, String consumePurchaseToken) {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        printLog("[InAppBillingPlugin] onConsumeResponse.succ:::" + purchaseToken + " ts:" + System.currentTimeMillis());
                    } else {
                        int errorCode = billingResult.getResponseCode();
                        printLog("[InAppBillingPlugin] onConsumeResponse.fail:::" + purchaseToken + " result:" + errorCode + " getDebugMessage:" + " ts:" + System.currentTimeMillis());
                    }
                }
            };
            _billingClient.consumeAsync(params, cListener);
        } else {
            printLog("[InAppBillingPlugin] consumeByPurchaseToken::" + purchaseToken + " ts:" + System.currentTimeMillis());
        }
    }

    /**
     * Looks up owned in-app purchases and consumes each one that includes sku. The break leaves
     * only the inner product loop, so each matching purchase is consumed once and later purchases
     * are still checked.
     */
    public void consumeBySku(final String sku) {
        if (_billingClient == null) {
            return;
        }
        String skuType = BillingClient.ProductType.INAPP;
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(skuType).build();
        _billingClient.queryPurchasesAsync(queryPurchasesParams,new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK){
                    if (purchases != null){
                        for (Purchase purchase : purchases) {
                            List<String> products = purchase.getProducts();
                            for(String skuString : products){
                                if (skuString.equals(sku)) {
                                    String purchaseToken = purchase.getPurchaseToken();
                                    consumeByPurchaseToken(purchaseToken);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the Play services status code, -1 if the check throws, or 18 in place of the
     * reported status when the store may be updating.
     */
    public int isGooglePlayServicesAvailable() {
        int status = -1;
        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            status = googleApiAvailability.isGooglePlayServicesAvailable(_context, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
            if (googleApiAvailability.isPlayStorePossiblyUpdating(_context, status)) {
                status = 18;
            }
        } catch (Exception e) {
            printLog("[InAppBillingPlugin] isGooglePlayServicesAvailable.paramInt.error:");
        }
        return status;
    }

    /**
     * Reports the client's own readiness rather than _billingSetupComplete, so this can be false
     * after an OK setup if the connection has dropped since.
     */
    public boolean isSetupComplete() {
        printLog("isSetupComplete--->>");
        if (_billingClient == null) {
            return false;
        }

        return _billingClient.isReady();
    }

    public boolean isSupported() {
        return isSetupComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the connection only when the client reports ready.
        if (_billingClient != null && _billingClient.isReady()) {

            _billingClient.endConnection();
        }
    }

    /**
     * Restores on every resume once setup has succeeded, except while a billing flow is in
     * progress.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (_billingSetupComplete && !_billingInProcess) {
            restoreOrder();
        }
    }

    public void payInit(String content) {

    }

    /**
     * The message depends only on _connectRespCode. For USER_CANCELED, SERVICE_UNAVAILABLE,
     * BILLING_UNAVAILABLE or 9, calls alternate: with BILLING_UNAVAILABLE, the first call shows 3
     * and the second shows SERVICE_UNAVAILABLE (2). Any other setup code always shows
     * SERVICE_UNAVAILABLE.
     */
    public void alertTips(int connectError, String sku) {
        if (_connectRespCode == BillingResponseCode.USER_CANCELED
                || _connectRespCode == BillingResponseCode.SERVICE_UNAVAILABLE
                || _connectRespCode == BillingResponseCode.BILLING_UNAVAILABLE
                || _connectRespCode == 9) {

            _isAlert = !_isAlert;
            if (_isAlert) {
                ToolUtils.getInstance().alertGoogleApiTips(_connectRespCode);
            } else {
                ToolUtils.getInstance().alertGoogleApiTips(BillingResponseCode.SERVICE_UNAVAILABLE);
            }
        } else {
            ToolUtils.getInstance().alertGoogleApiTips(BillingResponseCode.SERVICE_UNAVAILABLE);
        }
    }

    public String getCountryCode() {
        return "";
    }

    /**
     * Writes to the debug log under this class's tag and also forwards the text to the client as
     * CC_Unity_Print_Log, so each log line here also crosses to the client.
     */
    public static void printLog (String msg) {
        JavaDebug.Log(_instance.TAG, msg);
        BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_Unity_Print_Log", msg);
    }

    /**
     * Builds failed:<code>_<Play services status>_<setup code>_<ready> <msg>. A cancel of sku x
     * with status 0, setup code 0 and a ready client gives "failed:1_0_0_true x". It is sent as
     * CC_BILLING_PurchaseComplete, the same name used for the JSON of successful purchases.
     */
    private void returnErrorCodeToClient(int responeCode, String msg){
        int playServicesAvailable = isGooglePlayServicesAvailable();
        boolean isReady = _billingClient.isReady();
         String strMsg = "failed:" + responeCode+ "_" + playServicesAvailable + "_" + _connectRespCode + "_" + isReady + " " + msg;
        printLog("[InAppBillingPlugin] return: " + strMsg);
        BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_BILLING_PurchaseComplete", strMsg);
    }

    /**
     * Fixed product ids, wrapped by Arrays.asList into a fixed-size list that the queries only
     * read.
     */
    private void initSkus(){
        String[] skus = {"com.drarotra.crazycoin.0.99","com.drarotra.crazycoin.1.99","com.drarotra.crazycoin.2.99","com.drarotra.crazycoin.3.99","com.drarotra.crazycoin.4.99","com.drarotra.crazycoin.5.99","com.drarotra.crazycoin.6.99","com.drarotra.crazycoin.7.99","com.drarotra.crazycoin.8.99","com.drarotra.crazycoin.9.99","com.drarotra.crazycoin.10.99","com.drarotra.crazycoin.11.99","com.drarotra.crazycoin.14.99","com.drarotra.crazycoin.19.99","com.drarotra.crazycoin.24.99","com.drarotra.crazycoin.29.99","com.drarotra.crazycoin.39.99","com.drarotra.crazycoin.49.99","com.drarotra.crazycoin.59.99","com.drarotra.crazycoin.79.99","com.drarotra.crazycoin.99.99","com.drarotra.crazycoin.coins01","com.drarotra.crazycoin.coins02","com.drarotra.crazycoin.coins03","com.drarotra.crazycoin.coins04","com.drarotra.crazycoin.coins05","com.drarotra.crazycoin.coins06"};
        INAPP_SKUS = Arrays.asList(skus);
    }

}
