/*
 * Bridges ad requests to the AppLovin MAX SDK. createRewardedAd reads a JSON config of unit ids
 * and privacy flags, then either starts the SDK at once or first runs the Google UMP consent flow.
 * Both paths end in initAdsInitialize, which applies the consent, age and do-not-sell settings,
 * builds the SDK settings and starts the SDK only once. Its completion callback creates the reward
 * and interstitial ad objects. Until those exist, isReady returns false and loadAds and showAds
 * only log, so createRewardedAd must run first. A lazily created singleton holds all of this state
 * in its fields.
 */
package com.drarotra.javaLibrary.ads;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.drarotra.javaLibrary.BaseJavaWrapper;
import com.drarotra.javaLibrary.BaseWrapper;
import com.drarotra.javaLibrary.tool.JavaDebug;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdsWrapper extends BaseWrapper {
    private static AdsWrapper _instance = null;
    private String TAG = AdsWrapper.class.getSimpleName();
    private ConsentForm _consentForm = null;
    private boolean _isConsent = false;
    private boolean _isLoading = false;
    private String _adsRewardUnitId = "";
    private String _adsInterstitialUnitId = "";
    /**
     * Handed to setMediationProvider when the SDK starts, unless the config's MediationProvide key
     * replaces it.
     */
    private String _mediationProviderName = "max";
    /**
     * Starts true, and only a DoNotSell value of 0 clears it; any other value keeps the default.
     */
    private boolean _isDoNotSell = true;
    private boolean _isAgeRestrictedUser = false;
    /**
     * When false, createRewardedAd skips the UMP flow and starts the SDK with consent set to true.
     */
    private boolean _isNeedShowAdsConsent = true;

    private boolean _isTagForUnderAgeOfConsent = false;
    private String _revenueSourceName = "applovin_max_sdk";
    private String _userId = "";
    private String _termsUrl = "https://www.studio.example/policy.html";
    private String _privacyUrl = "https://www.studio.example/privacy.html";
    private int _muted = 0;  //0,none  1,true  2,false
    private boolean _isReportAdjust = true;
    private String _testDeviceHashedId = "";
    /**
     * Decides whether the SDK still starts, with consent false, when the consent form fails or
     * consent cannot be obtained.
     */
    private boolean _isConsentFailLoad = true;

    /**
     * Both stay null until the SDK's initialization callback runs initMaxAds, and one stays null
     * if its unit id was never configured.
     */
    private AdsMaxReward _adsMaxReward;
    private AdsMaxInterstitial _adsMaxInterstitial;

    /**
     * Kept as a field so the UMP callbacks can query canRequestAds after the request finishes.
     */
    private ConsentInformation consentInformation = null;

    /**
     * Creates the single shared instance on first use, and every later call returns that same
     * object.
     */
    public static AdsWrapper getInstance() {
        if (_instance == null) {
            _instance = new AdsWrapper();
        }

        return _instance;
    }

    @Override
    public void init(Context cxt, Bundle b) {
        super.init(cxt, b);
    }

    public void lauchTest(String param) {
        JavaDebug.Log(TAG, "AdsWrapper lauchTest:" + param);
        // Opens AppLovin's mediation debugger; the param is only logged.
        AppLovinSdk.getInstance(_context).showMediationDebugger();
    }

    /**
     * Any unit id other than the interstitial id is treated as the reward unit. For example, with
     * interstitial id "I1", both "R1" and "unknown" check the reward ad. loadAds and showAds route
     * the same way.
     */
    public boolean isReady(String unitId) {
        boolean isReady = false;
        if (_adsInterstitialUnitId.equals(unitId)) {
            if (_adsMaxInterstitial != null){
                isReady = _adsMaxInterstitial.isReady();
            }
            JavaDebug.Log(TAG, "AdsWrapper Interstitial isReady param::" + unitId
                    + ",result:" + isReady);
        } else {
            if (_adsMaxReward != null){
                isReady = _adsMaxReward.isReady();
            }
            JavaDebug.Log(TAG, "AdsWrapper Reward isReady param::" + unitId
                    + ",result:" + isReady);
        }
        return isReady;
    }
    /**
     * Does nothing but log while the matching ad object is still null, which covers every call
     * made before SDK initialization completes.
     */
    public void loadAds(String unitId) {
        if (_adsInterstitialUnitId.equals(unitId)) {
            if (_adsMaxInterstitial != null){
                _adsMaxInterstitial.loadAd();
            }
            JavaDebug.Log(TAG, "AdsWrapper loadRewardAd _adsMaxInterstitial.loadAd()::" + unitId);
        } else {
            if (_adsMaxReward != null){
                _adsMaxReward.loadAd();
            }
            JavaDebug.Log(TAG, "AdsWrapper loadRewardAd _adsMaxReward.loadAd()::" + unitId);
        }
    }
    /**
     * Shows only when the ad reports ready; otherwise it logs and returns, and no load is
     * triggered here.
     */
    public void showAds(String unitId) {
        if (_adsInterstitialUnitId.equals(unitId)) {
            if (_adsMaxInterstitial != null){
                if (_adsMaxInterstitial.isReady()) {
                    _adsMaxInterstitial.showAds(unitId);
                } else {
                    JavaDebug.Log(TAG, "AdsWrapper showAds _adsMaxInterstitial.isReady()=false::" + unitId);
                }
            } else {
                JavaDebug.Log(TAG, "AdsWrapper showAds null == _adsMaxInterstitial::" + unitId);
            }
        } else {
            if (_adsMaxReward != null){
                if (_adsMaxReward.isReady()) {
                    _adsMaxReward.showAds(unitId);
                } else {
                    JavaDebug.Log(TAG, "AdsWrapper showAds _adsMaxReward.isReady()=false::" + unitId);
                }
            }else{
                JavaDebug.Log(TAG, "AdsWrapper showAds null == _adsMaxReward::" + unitId);
            }
        }
    }

    /**
     * Each key is optional, and a missing key keeps the field's current value. The boolean flags
     * can only flip away from their defaults: for example AgeRestrictedUser 1 sets true, but 0
     * leaves an earlier true in place.
     */
    public void createRewardedAd(String param) {
        JavaDebug.Log(TAG, "AdsWrapper createRewardedAd param:" + param);
        try {
            JSONObject json = new JSONObject(param);
            if (json.has("InterstitialUnitId")) {
                _adsInterstitialUnitId = json.getString("InterstitialUnitId");
            }
            if (json.has("RewardUnitId")) {
                _adsRewardUnitId = json.getString("RewardUnitId");
            }
            if (json.has("MediationProvide")) {
                _mediationProviderName = json.getString("MediationProvide");
            }

            if (json.has("DoNotSell")) {
                if (json.getInt("DoNotSell") == 0) {
                    _isDoNotSell = false;
                }
            }

            if (json.has("AgeRestrictedUser")) {
                if (1 == json.getInt("AgeRestrictedUser")) {
                    _isAgeRestrictedUser = true;
                }
            }

            if (json.has("NeedShowAdsConsent")) {
                if (json.getInt("NeedShowAdsConsent") == 0) {
                    _isNeedShowAdsConsent = false;
                }
            }

            if (json.has("RevenueSourceName")) {
                _revenueSourceName = json.getString("RevenueSourceName");
            }
            if (json.has("TestDeviceHashedId")) {
                _testDeviceHashedId = json.getString("TestDeviceHashedId");
            }

            if (json.has("ConsentFailLoad")) {
                if (json.getInt("ConsentFailLoad") == 0) {
                    _isConsentFailLoad = false;
                }
            }
            if (json.has("TagForUnderAgeOfConsent")){
                if (1 == json.getInt("TagForUnderAgeOfConsent" )){
                    _isTagForUnderAgeOfConsent = true;
                }
            }
            if (json.has("UserId")){
                _userId = json.getString("UserId");
            }
            if (json.has("TermsUrl")){
                _termsUrl = json.getString("TermsUrl");
            }
            if (json.has("PrivacyUrl")){
                _privacyUrl = json.getString("PrivacyUrl");
            }
            // 1 forces muted, 2 forces unmuted, and 0 or any other number leaves the SDK default,
            // as initAdsInitialize shows.
            if (json.has("Muted")){
                _muted= json.getInt("Muted");
            }
            // Presence alone disables reporting, whatever value the key holds.
            if (json.has("NoReportAdjust")){
                _isReportAdjust= false;
            }

        } catch (Exception e) {
            JavaDebug.error(TAG, "AdsWrapper createRewardedAd error:" + e.getMessage());
        }

        JavaDebug.Log(TAG, "AdsWrapper createRewardedAd _isNeedShowAdsConsent:" + _isNeedShowAdsConsent);
        if (!_isNeedShowAdsConsent) {
            initAdsInitialize(true);
        } else {
            showAdsUMPConsent();
        }
    }

    /**
     * Requires _context to be an Activity, because the request and the form both cast it. Each
     * success or failure path ends in initAdsInitialize, or ends with no SDK start when consent
     * fails and _isConsentFailLoad is off.
     */
    private void showAdsUMPConsent() {
        consentInformation = UserMessagingPlatform.getConsentInformation(_context);

        ConsentRequestParameters params;
        // With a test device id, stored consent is cleared and the geography is forced to the EEA,
        // so the form is shown on every run for that device.
        if (_testDeviceHashedId.length() > 0) {
            consentInformation.reset(); //重置

            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(_context)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId(_testDeviceHashedId)
                    .build();
            params = new ConsentRequestParameters.Builder()
                    .setConsentDebugSettings(debugSettings)
                    .setTagForUnderAgeOfConsent(_isTagForUnderAgeOfConsent)
                    .build();
            JavaDebug.Log(TAG, "AdsWrapper showAdsUMPConsent _testDeviceHashedId1:" + _testDeviceHashedId);
        } else {
            params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(_isTagForUnderAgeOfConsent)
                    .build();
            JavaDebug.Log(TAG, "AdsWrapper showAdsUMPConsent _testDeviceHashedId2:" + _testDeviceHashedId);
        }

        consentInformation.requestConsentInfoUpdate((Activity) _context, params, () -> {
            // Shows the form only if UMP says one is required, and this callback runs after it
            // closes or when no form was needed.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    (Activity) _context,
                    loadAndShowError -> {
                        if (loadAndShowError != null) {
                            String message = String.format("%s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage());
                            JavaDebug.error(TAG, "AdsWrapper showAdsUMPConsent loadAndShowError:" + message);

                            BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_ADS_ConsentForm_Fail", message);
                        }
                        // Starts with consent if UMP now allows ad requests; otherwise it may
                        // start with consent false, depending on the config flag.
                        if (consentInformation.canRequestAds()) {
                            initAdsInitialize(true);
                        }else{
                            if (_isConsentFailLoad){
                                initAdsInitialize(false);
                            }
                        }
                    }
            );
        }, requestConsentError -> {
            String message = String.format("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage());
            JavaDebug.error(TAG, "AdsWrapper showAdsUMPConsent requestConsentError:" + message);
            BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_ADS_ConsentForm_Fail", message);

            if (_isConsentFailLoad){
                // a timed-out request gave no consent either, so it also initializes without it
                if (requestConsentError.getErrorCode() == FormError.ErrorCode.TIME_OUT){
                    initAdsInitialize(false);
                }else{
                    initAdsInitialize(false);
                }
            }
        });
        // Checks consent saved from an earlier session right away, so ads can start without
        // waiting for the network update. When the update callback later calls initAdsInitialize
        // again, the _appLovinSdk check turns that call into a no-op.
        boolean canRequestAds = consentInformation.canRequestAds();
        JavaDebug.Log(TAG, "AdsWrapper showAdsUMPConsent canRequestAds:" + canRequestAds);
        if (canRequestAds){
            initAdsInitialize(true);
        }
    }

    /**
     * Runs only once: after _appLovinSdk is assigned below, every later call returns early, and
     * the first caller's consent value is the one applied.
     */
    private  void initAdsInitialize(boolean consent) {
        JavaDebug.Log(TAG, "AdsWrapper onSdkInitialized value:" + consent + ",_isConsent:" + _isConsent);
        if (_appLovinSdk != null) {
            JavaDebug.error(TAG, "AdsWrapper AppLovinSdk sdk Initialized!");
            return;
        }
        _isConsent = true;
        // The privacy flags are set before the SDK instance is created and initialized, so they
        // are in place when it starts.
        AppLovinPrivacySettings.setHasUserConsent(consent, _context);
        JavaDebug.Log(TAG, "AdsWrapper onSdkInitialized _isAgeRestrictedUser:" + _isAgeRestrictedUser);
        AppLovinPrivacySettings.setIsAgeRestrictedUser(_isAgeRestrictedUser, _context);
        JavaDebug.Log(TAG, "AdsWrapper onSdkInitialized _isDoNotSell:" + _isDoNotSell);
        AppLovinPrivacySettings.setDoNotSell(_isDoNotSell, _context);

        // Only non-empty unit ids go into the initialization list. With only a reward id "R1", the
        // list is ["R1"].
        AppLovinSdkSettings settings = new AppLovinSdkSettings(_context);
        List<String> list = new ArrayList<>();
        if (_adsInterstitialUnitId.length() > 0) {
            list.add(_adsInterstitialUnitId);
            JavaDebug.Log(TAG, "AdsWrapper onSdkInitialized _adsInterstitialUnitId:" + _adsInterstitialUnitId);
        }
        if (_adsRewardUnitId.length() > 0) {
            list.add(_adsRewardUnitId);
            JavaDebug.Log(TAG, "AdsWrapper onSdkInitialized _adsRewardUnitId:" + _adsRewardUnitId);
        }
        settings.setInitializationAdUnitIds(list);
        if (_muted > 0){
            if ( 1 == _muted){
                settings.setMuted(true);
            }else if(2 == _muted){
                settings.setMuted(false);
            }
        }
        // The terms flow URLs are applied only when the settings return a flow object and the
        // configured URL is non-empty.
        AppLovinSdkSettings.TermsFlowSettings flowSettings = settings.getTermsFlowSettings();
        if (flowSettings != null){
            if (_privacyUrl.length() > 0){
                flowSettings.setPrivacyPolicyUri(Uri.parse(_privacyUrl));
            }
            if (_termsUrl.length() > 0){
                flowSettings.setTermsOfServiceUri(Uri.parse(_termsUrl));
            }
        }

        // Assigning this field here is what marks the SDK as started for the guard above, even
        // before initialization completes.
        _appLovinSdk = AppLovinSdk.getInstance(settings, _context);
        _appLovinSdk.setMediationProvider(_mediationProviderName);
        JavaDebug.Log(TAG, "AdsWrapper onSdkInitialized _mediationProviderName:" + _mediationProviderName);
        if (_userId.length() > 0){
            _appLovinSdk.setUserIdentifier(_userId);
            JavaDebug.Log(TAG, "AdsWrapper onSdkInitialized _userId:" + _userId);
        }

        _appLovinSdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized, set up the ad instances
                JavaDebug.Log(TAG, "AdsWrapper onSdkInitialized OK");
                initMaxAds();
            }
        });
        JavaDebug.Log(TAG, "AdsWrapper initAdsInitialize sdk.initializeSdk end:");
    }
    /**
     * Creates an ad object only for each configured unit id, passing the revenue source name and
     * Adjust reporting flag. Until this runs, isReady, loadAds and showAds see null objects.
     */
    private void initMaxAds() {
        JavaDebug.Log(TAG, "AdsWrapper initMaxAds _adsRewardUnitId:" + _adsRewardUnitId
                + ",_adsInterstitialUnitId:" + _adsInterstitialUnitId
                + ",_revenueSourceName:" + _revenueSourceName);

        if (_adsRewardUnitId.length()> 0){
            JavaDebug.Log(TAG, "AdsWrapper initMaxAds _adsRewardUnitId.length() > 0:");
            _adsMaxReward = new AdsMaxReward((Activity) _context,_adsRewardUnitId,_revenueSourceName,_isReportAdjust);
        }
        if (_adsInterstitialUnitId.length()> 0){
            JavaDebug.Log(TAG, "AdsWrapper initMaxAds _adsInterstitialUnitId.length() > 0:");
            _adsMaxInterstitial = new AdsMaxInterstitial((Activity) _context,_adsInterstitialUnitId,_revenueSourceName,_isReportAdjust);
        }
    }

    /**
     * Non-null from the first initAdsInitialize onward, and it is the only guard against starting
     * the SDK twice.
     */
    private AppLovinSdk _appLovinSdk;
}
