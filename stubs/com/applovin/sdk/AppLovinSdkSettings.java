// Stand-in for AppLovin's AppLovinSdkSettings: keeps the init ad unit ids, muted (null until set) and terms flow Uris.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdkSettings {
    /**
     * Keeps only the two Uris; AppLovin's terms flow settings also have setEnabled, which this
     * stub lacks.
     */
    public static class TermsFlowSettings {
        private Uri privacyPolicyUri;
        private Uri termsOfServiceUri;

        TermsFlowSettings() {}

        public void setPrivacyPolicyUri(Uri uri) { privacyPolicyUri = uri; }
        public void setTermsOfServiceUri(Uri uri) { termsOfServiceUri = uri; }
        public Uri getPrivacyPolicyUri() { return privacyPolicyUri; }
        public Uri getTermsOfServiceUri() { return termsOfServiceUri; }
    }

    private List<String> initializationAdUnitIds = new ArrayList<>();
    private Boolean muted;
    private final TermsFlowSettings termsFlowSettings = new TermsFlowSettings();

    public AppLovinSdkSettings(Context context) {}

    public void setInitializationAdUnitIds(List<String> adUnitIds) { initializationAdUnitIds = adUnitIds; }
    public List<String> getInitializationAdUnitIds() { return initializationAdUnitIds; }
    public void setMuted(boolean value) { muted = value; }
    public Boolean getMuted() { return muted; }
    public TermsFlowSettings getTermsFlowSettings() { return termsFlowSettings; }
}
