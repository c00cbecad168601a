// Stand-in for UMP's UserMessagingPlatform: the consent form is shown and dismissed with consent (posted).
// Test hooks: failNextConsentUpdate(int errorCode, String message) makes the next requestConsentInfoUpdate
// post its failure listener with that FormError; reset() drops a pending failure.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    static FormError nextUpdateError;

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        // Always consents; UMP shows the form only when consent is required.
        new Handler(Looper.getMainLooper()).post(() -> {
            getConsentInformation(activity).setConsented();
            listener.onConsentFormDismissed(null);
        });
    }

    public static void failNextConsentUpdate(int errorCode, String message) {
        nextUpdateError = new FormError(errorCode, message);
    }

    public static void reset() {
        nextUpdateError = null;
    }
}
