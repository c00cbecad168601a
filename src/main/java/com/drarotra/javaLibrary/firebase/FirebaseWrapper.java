/*
 * Sets up Firebase (core app, Remote Config, Analytics, Crashlytics) and relays push tokens, cloud
 * messages, remote config values and analytics events between the game and those services. init
 * must run first: it stores the context and sets _isSDKInited, which the cloud-message,
 * token-fetch, remote-config and event methods check before doing anything. Tokens and cloud
 * messages are written to fields before any guard check, so values that arrive too early are
 * resent by onJniInit once the JNI bridge is ready. A delivered token is also handed to the AIHelp
 * and Adjust wrappers before it reaches Unity through BaseJavaWrapper.
 */
package com.drarotra.javaLibrary.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.drarotra.javaLibrary.BaseJavaWrapper;
import com.drarotra.javaLibrary.BaseWrapper;
import com.drarotra.javaLibrary.adjust.AdjustWrapper;
import com.drarotra.javaLibrary.aihelp.AIHelpWrapper;
import com.drarotra.javaLibrary.tool.JavaDebug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FirebaseWrapper extends BaseWrapper {
    private String TAG = FirebaseWrapper.class.getSimpleName();
	private Context _context = null;
	private static FirebaseWrapper _instance = null;
	private FirebaseRemoteConfig _remoteCfg = null;
	private FirebaseAnalytics _analytics = null;
    /**
     * _firebaseToken and _firebaseCloundMessage hold the latest values received, including ones
     * that could not be delivered yet, so onJniInit can replay them.
     */
    private String _firebaseToken = null;
    private String _firebaseCloundMessage = null;

	public static FirebaseWrapper getInstance() {
		if (_instance == null) {
			_instance = new FirebaseWrapper();
		}

		return _instance;
	}

	@Override
	public void init(Context context, Bundle initInfo) {
        super.init(context, initInfo);
        _context = context;
		try {
            FirebaseApp.initializeApp(context);
            _remoteCfg = FirebaseRemoteConfig.getInstance();
            // 10800 seconds is 3 hours; fetches requested sooner than that may be served from the
            // cached config rather than the server.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(10800).build();
            _remoteCfg.setConfigSettingsAsync(configSettings);

            _analytics = FirebaseAnalytics.getInstance(_context);
            _analytics.setAnalyticsCollectionEnabled(true);

            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            // Reached only after every setup step above succeeds; an exception skips it, so the
            // flag is not set here.
            _isSDKInited = true;
            // Uses _analytics, so it has to run after the Analytics setup above.
            openAppEvent();
		} catch(Exception e) {
            JavaDebug.error(TAG, "FirebaseWrapper init error:" + e.getMessage());
		}
	}

    private void openAppEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("origin", "AppActivity");
        _analytics.logEvent("app_open", bundle);
    }

    @Override
    public void onJniInit() {
        super.onJniInit();
        // Replays values stored before the bridge was ready; null or empty ones are dropped by the
        // isEmpty checks.
        sendTokenToUnity(_firebaseToken);
        sendCloundMessageToUnity(_firebaseCloundMessage);
        // Also requests a current token, which arrives asynchronously and passes through
        // sendTokenToUnity again.
        fetchFirebaseToken();
    }

    public void sendCloundMessageToUnity(String message) {
	    // Stored before the guard, so a message received before init is kept for the replay in
	    // onJniInit.
	    _firebaseCloundMessage = message;
	    if(!isSDKInited()) {
	        return;
        }
	    if(TextUtils.isEmpty(_firebaseCloundMessage)) {
	        return;
        }

        BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_Firebase_CloundMessage", message);
    }

    public void sendTokenToUnity(String token) {
        _firebaseToken = token;
	    // Guarded by the JNI state rather than the SDK state, because the token is delivered
	    // across the bridge; the stored value is replayed by onJniInit.
	    if(!isJniInited()) {
	        return;
        }
        if(TextUtils.isEmpty(_firebaseToken)) {
	        return;
        }
        // Every delivered token, including replays, is passed on again; AIHelpWrapper reports only
        // its first complete user-and-token pairing.
        AIHelpWrapper.getInstance().setFirebaseToken(_firebaseToken);
        AdjustWrapper.getInstance().setFirebaseToken(_firebaseToken);
        BaseJavaWrapper.getInstance().JavaSendUnityMessage("NC_Firebase_Fetch_Token", token);
        JavaDebug.Log(TAG, "[FirebaseWrapper] sendTokenToUnity:" + token);
    }
	public void fetchFirebaseToken() {
	    JavaDebug.error(TAG, "[FirebaseWrapper] fetchFirebaseToken:1");
	    if(!isSDKInited()) {
	        return;
        }
        JavaDebug.error(TAG, "[FirebaseWrapper] fetchFirebaseToken:2");
        // Get token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        try {
                            if (!task.isSuccessful()) {
                                JavaDebug.error(TAG, "[FirebaseWrapper] fetchFirebaseToken FCM registration token failed:" +
                                        task.getException().getMessage());
                                return;
                            }

                            String firebaseToken = task.getResult();
                            // A null result is logged but not forwarded.
                            if(firebaseToken != null) {
                                sendTokenToUnity(firebaseToken);
                            }
                            JavaDebug.error(TAG, "[FirebaseWrapper] fetchFirebaseToken firebaseToken:" + firebaseToken);
                        } catch(Exception e) {
                            JavaDebug.error(TAG, "[FirebaseWrapper] fetchFirebaseToken error:" +
                                    e.getMessage());
                        }
                    }
                });

    }

	public void fetchFirebaseRemoteConfig() {
        if(!isSDKInited()) {
            return;
        }
		_remoteCfg.fetchAndActivate()
			.addOnCompleteListener((Activity)_context, new OnCompleteListener<Boolean>() {
				@Override
				public void onComplete(Task<Boolean> task) {
					if (task.isSuccessful()) {
						// Reads every active key after activation, not only those changed by this
						// fetch, and converts each value to its string form, so a numeric value 5
						// is sent as "5".
						Map<String, FirebaseRemoteConfigValue> result = _remoteCfg.getAll();
						Map<String, Object> params = new HashMap();
                        for(Map.Entry<String, FirebaseRemoteConfigValue> entry : result.entrySet()) {
                            params.put(entry.getKey(), entry.getValue().asString());
                        }
						String paramsStr = new JSONObject(params).toString();
                        JavaDebug.Log(TAG, "fetchFirebaseRemoteConfig:" + paramsStr);
						BaseJavaWrapper.getInstance().JavaSendUnityMessage("NC_Firebase_Fetch_RemoteConfig", paramsStr);
					}
				}
			});
	}

    public void upLevelEvent(String msg) {
        if(!isSDKInited()) {
            return;
        }
        try {
            JavaDebug.Log(TAG, "[FirebaseWrapper] upLevelEvent jsonStr:" + msg);
            JSONObject data = new JSONObject(msg);
            Bundle bundle = new Bundle();
            // Both keys are required: a missing "level" or "character" throws, and no event is
            // logged.
            bundle.putInt("level", data.getInt("level"));
            bundle.putString("character", data.getString("character"));
            _analytics.logEvent("level_up", bundle);
        } catch (Exception e) {
            JavaDebug.error(TAG, "[FirebaseWrapper] upLevelEvent error:" + e.getMessage());
        }

    }
    public void trackEvent(String jsonStr) {
        if(!isSDKInited()) {
            return;
        }
        JavaDebug.Log(TAG, "[FirebaseWrapper] trackEvent jsonStr:" + jsonStr);
        try {
            JSONObject data = new JSONObject(jsonStr);
            Bundle bundle = new Bundle();
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = data.get(key);
                // Only String, Integer and Double values are copied, and other types such as
                // booleans, longs, nested objects and arrays are skipped. For example,
                // {"eventToken":"buy","count":3,"vip":true} logs "buy" with eventToken="buy" and
                // count=3.
                if(value instanceof String) {
                    bundle.putString(key, String.valueOf(value));
                } else if(value instanceof Integer) {
                    bundle.putInt(key, (Integer)value);
                } else if(value instanceof Double) {
                    bundle.putDouble(key, (Double)value);
                }
            }

            // The event name comes from "eventToken", which also stays in the bundle as a
            // parameter; if the key is missing, getString throws and nothing is logged.
            _analytics.logEvent(data.getString("eventToken"), bundle);
        } catch(Exception e) {
            JavaDebug.error(TAG, "[FirebaseWrapper] trackEvent error:" + e.getMessage());
        }
    }
}
