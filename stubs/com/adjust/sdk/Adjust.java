// Stand-in for the Adjust SDK's Adjust: no network. Events and ad revenue are recorded, the push token kept, the
// advertising id made once per install (random UUID in SharedPreferences). onCreate posts the session-success
// listener after the config's delayStart seconds; trackEvent posts the event-success listener.
// Test hooks (static): setAttribution(AdjustAttribution) (the store getAttribution answers from; starts null),
// getConfig(), getTrackedEvents(), getTrackedAdRevenues(), getPushToken(), isResumed(), reset().
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
    private static AdjustConfig config;
    private static AdjustAttribution attribution;
    private static String pushToken;
    private static boolean resumed;
    private static final List<AdjustEvent> events = new ArrayList<>();
    private static final List<AdjustAdRevenue> adRevenues = new ArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        // The session-success listener always fires once per onCreate, with no server round trip.
        // The SDK calls it only when its servers accept a session.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (adjustConfig.sessionSucceeded != null) {
                adjustConfig.sessionSucceeded.onFinishedSessionTrackingSucceeded(new AdjustSessionSuccess());
            }
        }, (long) (adjustConfig.delayStart * 1000));
    }

    public static void onResume() { resumed = true; }

    public static void onPause() { resumed = false; }

    public static void getGoogleAdId(Context context, OnGoogleAdIdReadListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("adjust_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("google_ad_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("google_ad_id", id).apply();
        }
        String googleAdId = id;
        // Answers an id kept in this app's preferences, not the device's Google advertising id
        // that the SDK reads from Play services.
        new Handler(Looper.getMainLooper()).post(() -> listener.onGoogleAdIdRead(googleAdId));
    }

    public static AdjustAttribution getAttribution() { return attribution; }

    public static void setPushToken(String token, Context context) { pushToken = token; }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
        AdjustConfig current = config;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (current != null && current.eventSucceeded != null) {
                current.eventSucceeded.onFinishedEventTrackingSucceeded(new AdjustEventSuccess());
            }
        });
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) { adRevenues.add(adRevenue); }

    public static void setAttribution(AdjustAttribution value) { attribution = value; }
    public static AdjustConfig getConfig() { return config; }
    public static List<AdjustEvent> getTrackedEvents() { return events; }
    public static List<AdjustAdRevenue> getTrackedAdRevenues() { return adRevenues; }
    public static String getPushToken() { return pushToken; }
    public static boolean isResumed() { return resumed; }

    public static void reset() {
        config = null;
        attribution = null;
        pushToken = null;
        resumed = false;
        events.clear();
        adRevenues.clear();
    }
}
