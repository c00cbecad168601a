// Stand-in for Firebase Crashlytics: nothing is collected here, so the collection switch has no effect.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    /**
     * Firebase keeps this setting across app runs; here it is dropped.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
