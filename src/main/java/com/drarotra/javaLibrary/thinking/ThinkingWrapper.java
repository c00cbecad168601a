/*
 * Forwards analytics calls from the game to one ThinkingAnalyticsSDK instance, which
 * initApplication creates and switchThinkingAppId can replace. Every public call goes through
 * isReady, which logs the method and parameter and passes only after initialization and only for a
 * non-null parameter. JSON calls also go through parseJson, which turns a parse failure into a
 * logged null, so the SDK is never called with a partial object. The getters return an empty
 * string rather than touch the SDK before initialization.
 */
package com.drarotra.javaLibrary.thinking;

import android.app.Application;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.drarotra.javaLibrary.BaseWrapper;
import com.drarotra.javaLibrary.tool.JavaDebug;

import org.json.JSONObject;

/**
 * Singleton bridge to the ThinkingData SDK. Every call before initApplication, and every call with bad JSON, is
 * logged and does nothing.
 */
public class ThinkingWrapper extends BaseWrapper {
    private String TAG = ThinkingWrapper.class.getSimpleName();
    private static ThinkingWrapper _instance = null;
    private static final String THINKING_APP_ID = "YOUR_THINKING_APP_ID";
    private static final String THINKING_SERVER_URL = "https://receiver.example";
    private Application _application = null;
    private ThinkingAnalyticsSDK _thinkingSDK = null;

    public static ThinkingWrapper getInstance() {
        if (_instance == null) {
            _instance = new ThinkingWrapper();
        }
        return _instance;
    }

    public void initApplication(Application app) {
        _application = app;
        // This must run before any other call. Apart from switchThinkingAppId it is the only place
        // that sets _thinkingSDK, and it also sets the readiness flag that the checks log.
        _thinkingSDK = ThinkingAnalyticsSDK.sharedInstance(app, THINKING_APP_ID, THINKING_SERVER_URL);
        _isSDKInited = true;
        JavaDebug.Log(TAG, "[ThinkingWrapper] initApplication appId:" + THINKING_APP_ID);
    }

    // Later calls go to the instance of the new app id.
    public void switchThinkingAppId(String appId) {
        if (isReady("switchThinkingAppId", appId)) {
            // The application and server URL stay the same; only the app id changes.
            _thinkingSDK = ThinkingAnalyticsSDK.sharedInstance(_application, appId, THINKING_SERVER_URL);
        }
    }

    public void thinkingLogin(String accountId) {
        if (isReady("thinkingLogin", accountId)) {
            _thinkingSDK.login(accountId);
        }
    }

    public void thinkingIdentify(String distinctId) {
        if (isReady("thinkingIdentify", distinctId)) {
            _thinkingSDK.identify(distinctId);
        }
    }

    public void setCalibrateTime(String timestamp) {
        if (isReady("setCalibrateTime", timestamp)) {
            try {
                // The string is trimmed before parsing, so " 1700000000000 " parses. A non-numeric
                // string throws NumberFormatException, which is logged, and calibrateTime is then
                // not called.
                ThinkingAnalyticsSDK.calibrateTime(Long.parseLong(timestamp.trim()));
            } catch (Exception e) {
                JavaDebug.error(TAG, "[ThinkingWrapper] setCalibrateTime error:" + e.getMessage());
            }
        }
    }

    // "eventToken" names the event; the other keys are its properties.
    public void thinkingTrack(String jsonStr) {
        JSONObject json = parseJson("thinkingTrack", jsonStr);
        if (json != null) {
            // optString returns "" when the key is absent, so a payload without eventToken is
            // tracked under an empty name. The key is removed so it is not also sent as a
            // property. Example: {"eventToken":"lvl","coins":5} tracks the event lvl with the
            // properties {coins:5}.
            String eventName = json.optString("eventToken");
            json.remove("eventToken");
            _thinkingSDK.track(eventName, json);
        }
    }

    public void thinkingUserInfo(String jsonStr) {
        JSONObject json = parseJson("thinkingUserInfo", jsonStr);
        if (json != null) {
            _thinkingSDK.user_set(json);
        }
    }

    public void thinkingUserSetOnce(String jsonStr) {
        JSONObject json = parseJson("thinkingUserSetOnce", jsonStr);
        if (json != null) {
            _thinkingSDK.user_setOnce(json);
        }
    }

    public void thinkingSuperProperties(String jsonStr) {
        JSONObject json = parseJson("thinkingSuperProperties", jsonStr);
        if (json != null) {
            _thinkingSDK.setSuperProperties(json);
        }
    }

    public String getDistinctId() {
        return isSDKInited() ? _thinkingSDK.getDistinctId() : "";
    }

    public String getProperties() {
        return isSDKInited() ? _thinkingSDK.getSuperProperties().toString() : "";
    }

    private boolean isReady(String method, String param) {
        // Rejected calls are logged too, so the log shows when a call was dropped because it
        // arrived before initApplication or had a null parameter.
        JavaDebug.Log(TAG, "[ThinkingWrapper] " + method + " param:" + param + ",_isSDKInited:" + _isSDKInited);
        return isSDKInited() && param != null;
    }

    private JSONObject parseJson(String method, String jsonStr) {
        // A null jsonStr or a call before initialization returns null here. The callers' null
        // check therefore also keeps _thinkingSDK from being used before it exists.
        if (!isReady(method, jsonStr)) {
            return null;
        }
        try {
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            JavaDebug.error(TAG, "[ThinkingWrapper] " + method + " error:" + e.getMessage());
            return null;
        }
    }
}
