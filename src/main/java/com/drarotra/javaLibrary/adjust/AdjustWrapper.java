/*
 * Wraps the Adjust attribution SDK as a lazily created singleton. initApplication builds the
 * config, registers tracking listeners, starts the SDK and hooks activity resume and pause into
 * it. Every event or session callback, success or failure, ends in pushAdjustAttributtionToClient,
 * which refreshes the stored Google advertising id and then rebuilds the attribution JSON through
 * getAdjustAttributtion. That JSON is cached and frozen once a real attribution has been read, so
 * later calls return the same string. The event and push-token methods forward caller JSON or
 * tokens to Adjust and rely on initApplication having stored the Application.
 */
package com.drarotra.javaLibrary.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.drarotra.javaLibrary.BaseWrapper;
import com.drarotra.javaLibrary.tool.JavaDebug;

import org.json.JSONObject;

public class AdjustWrapper extends BaseWrapper {

    private String TAG = AdjustWrapper.class.getSimpleName();

    private static AdjustWrapper _instance = null;
    private AdjustConfig _adjustConfig = null;
    /**
     * Set by initApplication; the ad-id lookups and setPushToken calls read it, and
     * setFirebaseToken checks it for null.
     */
    private Application _application = null;

    private String _googleAdId = null;
    private String _adjustAttributtionJsonStr = null;
    /**
     * Becomes true only after a non-null attribution has been turned into JSON; from then on
     * getAdjustAttributtion returns the cached string without rebuilding it.
     */
    private boolean _isSendAdjust = false;
    /**
     * Latest non-empty Google advertising id from any getGoogleAdId callback, written as the
     * "idfa" field; it stays null until a callback delivers one.
     */
    private String _adjustIdfaStr = null;

    private String _adjustAttrJsonStr = null;

    public static AdjustWrapper getInstance() {
        if (null == _instance) {
            _instance = new AdjustWrapper();
        }
        return _instance;
    }

    @Override
    public void init(Context con, Bundle bundle) {
        // Only delegates to BaseWrapper; Adjust itself is started in initApplication.
        super.init(con, bundle);
    }

    /**
     * Forwards activity resume and pause to Adjust so the SDK sees the app entering and leaving
     * the foreground; the other hooks do nothing.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    }

    /**
     * Listeners are set on the config before Adjust.onCreate so that the callbacks of the first
     * session reach them; the lifecycle callbacks are registered after onCreate.
     */
    public void initApplication(Application app) {
        this._application = app;
        AdjustConfig adjustConfig = new AdjustConfig(app,"YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        adjustConfig.setOnEventTrackingSucceededListener(adjustEventSuccess -> {
            pushAdjustAttributtionToClient("onFinishedEventTrackingSucceeded");
        });
        adjustConfig.setOnEventTrackingFailedListener(adjustEventFailure -> {
            JavaDebug.Log(TAG, "[AdjustWrapper] getAdjustAttributtion methodType::onFinishedEventTrackingFailedxxxxxxxxxxxxxxxxxxxxxxxxxxxxx" );
            pushAdjustAttributtionToClient("onFinishedEventTrackingFailed");
        });
        adjustConfig.setOnSessionTrackingSucceededListener(adjustSessionSuccess -> {
            pushAdjustAttributtionToClient("setOnSessionTrackingSucceededListener");
        });

        // On a failed session the ad id is requested again and the attribution is pushed anyway;
        // the push reads whatever _adjustIdfaStr holds at that moment.
        adjustConfig.setOnSessionTrackingFailedListener(adjustSessionFailure -> {
            Adjust.getGoogleAdId(this._application, googleAdId -> {
                if (googleAdId != null && !googleAdId.equals("")) {
                    this._adjustIdfaStr = googleAdId;
                    JavaDebug.Log(TAG, "[AdjustWrapper] 4 getGoogleAdId " + _adjustIdfaStr);
                }
            });
            JavaDebug.Log(TAG, "[AdjustWrapper] 3 setOnSessionTrackingFailedListener " );
            pushAdjustAttributtionToClient("onFinishedSessionTrackingFailed");
        });

        // Holds back the start of the SDK by 6 seconds after onCreate and turns on the most
        // detailed SDK logging.
        adjustConfig.setDelayStart(6.0);
        adjustConfig.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(adjustConfig);
        this._application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        Adjust.getGoogleAdId(this._application, googleAdId -> {
            if (googleAdId != null && !googleAdId.equals("")) {
                this._adjustIdfaStr = googleAdId;
                JavaDebug.Log(TAG, "[AdjustWrapper] 5 getGoogleAdId " + _adjustIdfaStr);
            }
        });

        JavaDebug.Log(TAG, "[AdjustWrapper] initAdjust");
    }

    /**
     * The label is used only in the log line. The rebuilt JSON is stored for getAdjustAttributtion
     * callers, not sent anywhere here.
     */
    public void pushAdjustAttributtionToClient(String methodType) {
        Adjust.getGoogleAdId(this._application, googleAdId -> {
            if (googleAdId != null && !googleAdId.equals("")) {
                this._adjustIdfaStr = googleAdId;
            }
        });
        getAdjustAttributtion();
        JavaDebug.Log(TAG, "[AdjustWrapper] getAdjustAttributtion methodType::" + methodType);
    }

    /**
     * With a real attribution, all fields plus the stored ad id are written and the result is
     * frozen. With a null attribution, a placeholder of empty strings plus the ad id is stored,
     * but the flag stays false so the next call tries again. A JSON error is logged and the
     * earlier cached value, possibly null, is returned.
     */
    public String getAdjustAttributtion() {
        if (false == this._isSendAdjust) {
            try {
                AdjustAttribution adjustAttribution = Adjust.getAttribution();
                JSONObject object = new JSONObject();
                if(null != adjustAttribution) {
                    object.put("trackerToken", adjustAttribution.trackerToken);
                    object.put("trackerName", adjustAttribution.trackerName);
                    object.put("network", adjustAttribution.network);
                    object.put("campaign", adjustAttribution.campaign);
                    object.put("adgroup", adjustAttribution.adgroup);
                    object.put("creative", adjustAttribution.creative);
                    object.put("clickLabel", adjustAttribution.clickLabel);
                    object.put("adid", adjustAttribution.adid);
                    object.put("idfa", this._adjustIdfaStr);
                    object.put("costCurrency", adjustAttribution.costCurrency);
                    object.put("costType", adjustAttribution.costType);
                    // JSONObject.put rejects NaN doubles with a JSONException, so a NaN cost is
                    // written as 0.0 instead of failing the whole build.
                    object.put("costAmount", Double.isNaN(adjustAttribution.costAmount) ? 0.0 : adjustAttribution.costAmount);

                    this._adjustAttrJsonStr = object.toString();
                    this._isSendAdjust = true;
                    JavaDebug.Log(TAG, "[AdjustWrapper] getAdjustAttributtion jsonStr::" + this._adjustAttrJsonStr + " adjustId:" + _adjustIdfaStr);
                }else {
                    object.put("trackerToken", "");
                    object.put("trackerName", "");
                    object.put("network", "");
                    object.put("campaign", "");
                    object.put("adgroup", "");
                    object.put("creative", "");
                    object.put("clickLabel", "");
                    object.put("adid", "");
                    object.put("idfa", this._adjustIdfaStr);
                    this._adjustAttrJsonStr = object.toString();
                    JavaDebug.Log(TAG, "[AdjustWrapper] getAdjustAttributtion attribution:: is null ->" +this._adjustAttrJsonStr);
                }
            } catch (Exception e) {
                JavaDebug.Log(TAG, "[AdjustWrapper] getAdjustAttributtion json error::" + e.getMessage());
            }
        }
        return this._adjustAttrJsonStr;
    }

    public String getAdjustId() {
        return getAdjustAttributtion();
    }

    public void setAdjustFirebaseToken(String token){
        Adjust.setPushToken(token, this._application);
    }

    /**
     * Expects eventToken, price as a numeric string, priceDollar (passed as the currency), userId
     * and an optional orderId. optString turns missing keys into empty strings, and an empty or
     * non-numeric price makes parseDouble throw, so nothing is tracked. Example: a price of "6"
     * gives revenue 6.0.
     */
    public void trackPayEvent(String jsonStr){
        try {
            JSONObject json = new JSONObject(jsonStr);
            String eventToken = json.optString("eventToken");
            String priceRMB = json.optString("price");
            String priceDollar = json.optString("priceDollar");
            String userId = json.optString("userId");
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            adjustEvent.setRevenue(Double.parseDouble(priceRMB), priceDollar);
            adjustEvent.setCallbackId(userId);
            if(json.has("orderId")){
                String orderId = json.optString("orderId");
                adjustEvent.setOrderId(orderId);
            }
            Adjust.trackEvent(adjustEvent);
            JavaDebug.Log(TAG, "[AdjustWrapper] trackPayEvent jsonStr:" + jsonStr);
        } catch (Exception e) {
            JavaDebug.Log(TAG, "[AdjustWrapper] trackPayEvent error:" + e.getMessage());
        }
    }

    /**
     * The user id is read from the key "UserId", not "userId" as in trackPayEvent; invalid JSON is
     * logged and nothing is tracked.
     */
    public void trackEvent(String jsonStr){
        try {
            JSONObject json = new JSONObject(jsonStr);
            String eventToken = json.optString("eventToken");
            String userId = json.optString("UserId");
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            adjustEvent.setCallbackId(userId);
            Adjust.trackEvent(adjustEvent);
            JavaDebug.Log(TAG, "[AdjustWrapper] trackEvent ok:" + jsonStr);
        } catch (Exception e) {
            JavaDebug.Log(TAG, "[AdjustWrapper] trackEvent error:" + e.getMessage());
        }
    }

    /**
     * Guarded version of setAdjustFirebaseToken: before initApplication has run, the token is only
     * logged.
     */
    public void setFirebaseToken(String token){
        if(this._application != null){
            Adjust.setPushToken(token, this._application);
            JavaDebug.Log(TAG,"[AdjustWrapper]-> setPushNotification1:::" + token);
        }else{
            JavaDebug.Log(TAG,"[AdjustWrapper]-> setPushNotification2:::" + token);
        }
    }
}
