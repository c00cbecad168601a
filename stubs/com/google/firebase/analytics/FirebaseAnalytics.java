// Stand-in for Firebase Analytics: events are recorded (while collection is enabled) and logged with android.util.Log.
// Test hooks: getLoggedEvents() lists (name, params) of each logged event, oldest first; reset() clears
// the list and the instance (collection enabled again).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private static final List<Pair<String, Bundle>> events = new ArrayList<>();
    private boolean enabled = true;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Any name is recorded here, unlike Firebase Analytics, which drops events with invalid or
     * reserved names.
     */
    public void logEvent(String name, Bundle params) {
        if (!enabled) {
            return;
        }
        events.add(new Pair<>(name, params));
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }

    public static List<Pair<String, Bundle>> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    public static void reset() {
        instance = null;
        events.clear();
    }
}
