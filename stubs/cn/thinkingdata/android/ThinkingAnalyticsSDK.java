// Stand-in for ThinkingData's ThinkingAnalyticsSDK: one instance per app id, keeping its distinct id, account id,
// super and user properties in memory, and recording each tracked event (calibrated time, super properties merged).
// Test hooks: trackedEvents, userProperties(), reset().
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final Map<String, ThinkingAnalyticsSDK> _instances = new HashMap<>();
    private static long _timeOffset = 0;
    /** Every tracked event, oldest first: {"#app_id", "#event_name", "#time", "#account_id", "#distinct_id", "properties"}. */
    public static final List<JSONObject> trackedEvents = new ArrayList<>();

    private final String _appId;
    /**
     * A new random id is made per instance, and so after every reset(). The SDK keeps its random
     * distinct id across launches.
     */
    private String _distinctId = UUID.randomUUID().toString();
    private String _accountId = "";
    private final JSONObject _superProperties = new JSONObject();
    private final JSONObject _userProperties = new JSONObject();

    private ThinkingAnalyticsSDK(String appId) {
        _appId = appId;
    }

    /**
     * The context and serverUrl are ignored and nothing is ever sent, whereas the SDK uploads
     * tracked events to serverUrl.
     */
    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK sdk = _instances.get(appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(appId);
            _instances.put(appId, sdk);
        }
        return sdk;
    }

    public static void calibrateTime(long timestamp) {
        _timeOffset = timestamp - System.currentTimeMillis();
    }

    public void login(String accountId) {
        _accountId = accountId;
    }

    public void identify(String distinctId) {
        _distinctId = distinctId;
    }

    public String getDistinctId() {
        return _distinctId;
    }

    public JSONObject getSuperProperties() {
        return copy(_superProperties, new JSONObject(), true);
    }

    public void setSuperProperties(JSONObject properties) {
        copy(properties, _superProperties, true);
    }

    public void user_set(JSONObject properties) {
        copy(properties, _userProperties, true);
    }

    public void user_setOnce(JSONObject properties) {
        copy(properties, _userProperties, false);
    }

    public void track(String eventName, JSONObject properties) {
        try {
            JSONObject event = new JSONObject();
            event.put("#app_id", _appId);
            event.put("#event_name", eventName);
            event.put("#time", System.currentTimeMillis() + _timeOffset);
            event.put("#account_id", _accountId);
            event.put("#distinct_id", _distinctId);
            event.put("properties", copy(properties, getSuperProperties(), true));
            trackedEvents.add(event);
            Log.d("ThinkingAnalyticsSDK", "track " + event);
        } catch (JSONException e) {
            Log.e("ThinkingAnalyticsSDK", "track " + e.getMessage());
        }
    }

    public JSONObject userProperties() {
        return copy(_userProperties, new JSONObject(), true);
    }

    public static void reset() {
        _instances.clear();
        trackedEvents.clear();
        _timeOffset = 0;
    }

    private static JSONObject copy(JSONObject from, JSONObject to, boolean overwrite) {
        if (from == null) {
            return to;
        }
        try {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (overwrite || !to.has(key)) {
                    to.put(key, from.get(key));
                }
            }
        } catch (JSONException e) {
            Log.e("ThinkingAnalyticsSDK", "copy " + e.getMessage());
        }
        return to;
    }
}
