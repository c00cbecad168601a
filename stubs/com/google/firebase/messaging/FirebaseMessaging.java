// Stand-in for Firebase Cloud Messaging: the push token is made once per install and kept in the app's SharedPreferences,
// where a rotated token (FirebaseMessagingService's NEW_TOKEN) replaces it.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    static final String PREFS = "com.google.firebase.messaging";
    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<String> getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            // Made locally with no network call; a Firebase token comes from the FCM servers.
            token = "fcm-" + UUID.randomUUID();
            prefs.edit().putString("token", token).apply();
        }
        return new Task<>(token, null);
    }
}
