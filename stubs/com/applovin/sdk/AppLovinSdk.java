// Stand-in for AppLovin's AppLovinSdk: one instance, no network. Test hooks (static): reset() (whole AppLovin
// stand-in: SDK, privacy flags, ads), getSettings(), getMediationProvider(), getUserIdentifier(),
// isMediationDebuggerShown().
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.ads.MaxRewardedAd;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private static AppLovinSdkSettings settings;
    private static String mediationProvider;
    private static String userIdentifier;
    private static boolean mediationDebuggerShown;

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public static AppLovinSdk getInstance(AppLovinSdkSettings sdkSettings, Context context) {
        settings = sdkSettings;
        return getInstance(context);
    }

    /**
     * Only sets a flag here; AppLovin MAX opens its debugger screen.
     */
    public void showMediationDebugger() { mediationDebuggerShown = true; }

    public void setMediationProvider(String provider) { mediationProvider = provider; }

    public void setUserIdentifier(String userId) { userIdentifier = userId; }

    public void initializeSdk(SdkInitializationListener listener) {
        // The configuration handed over carries no values here; AppLovin's reports values such as
        // the country code.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public static AppLovinSdkSettings getSettings() { return settings; }
    public static String getMediationProvider() { return mediationProvider; }
    public static String getUserIdentifier() { return userIdentifier; }
    public static boolean isMediationDebuggerShown() { return mediationDebuggerShown; }

    public static void reset() {
        instance = null;
        settings = null;
        mediationProvider = null;
        userIdentifier = null;
        mediationDebuggerShown = false;
        AppLovinPrivacySettings.hasUserConsent = null;
        AppLovinPrivacySettings.ageRestrictedUser = null;
        AppLovinPrivacySettings.doNotSell = null;
        MaxRewardedAd.reset();
    }
}
