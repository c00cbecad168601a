// Stand-in for AppLovin's AppLovinPrivacySettings: records the flags (null until set); read them with
// hasUserConsent(), isAgeRestrictedUser(), isDoNotSell(). AppLovinSdk.reset() clears them.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    static Boolean hasUserConsent;
    static Boolean ageRestrictedUser;
    static Boolean doNotSell;

    public static void setHasUserConsent(boolean value, Context context) { hasUserConsent = value; }
    public static void setIsAgeRestrictedUser(boolean value, Context context) { ageRestrictedUser = value; }
    public static void setDoNotSell(boolean value, Context context) { doNotSell = value; }

    public static Boolean hasUserConsent() { return hasUserConsent; }
    public static Boolean isAgeRestrictedUser() { return ageRestrictedUser; }
    public static Boolean isDoNotSell() { return doNotSell; }
}
