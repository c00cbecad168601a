// Stand-in for Firebase Remote Config: the remote store starts empty; fetchAndActivate activates its values.
// Test hooks: setRemoteValue(String key, String value) puts a value in the remote store; reset() empties
// the store and forgets the instance with its active values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private static final Map<String, String> remote = new HashMap<>();
    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Settings are ignored here; Firebase applies them, such as the minimum fetch interval, to
     * later fetches.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<>(null, null);
    }

    /** Result: true when the activated values differ from the ones active before. */
    public Task<Boolean> fetchAndActivate() {
        boolean changed = !active.equals(remote);
        active = new HashMap<>(remote);
        return new Task<>(changed, null);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> e : active.entrySet()) {
            String value = e.getValue();
            all.put(e.getKey(), () -> value);
        }
        return all;
    }

    public static void setRemoteValue(String key, String value) {
        remote.put(key, value);
    }

    public static void reset() {
        instance = null;
        remote.clear();
    }
}
