// Stand-in for UMP's ConsentInformation: consent is kept per install in the app's SharedPreferences; updates are posted.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("com.google.android.ump", Context.MODE_PRIVATE);
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        FormError error = UserMessagingPlatform.nextUpdateError;
        UserMessagingPlatform.nextUpdateError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                onFailure.onConsentInfoUpdateFailure(error);
            } else {
                onSuccess.onConsentInfoUpdateSuccess();
            }
        });
    }

    /**
     * False until the stub's form is dismissed; UMP also answers true where consent isn't
     * required.
     */
    public boolean canRequestAds() {
        return prefs.getBoolean("consented", false);
    }

    public void reset() {
        prefs.edit().clear().apply();
    }

    void setConsented() {
        prefs.edit().putBoolean("consented", true).apply();
    }
}
