/*
 * Bridges game-side calls to the AIHelp customer-support SDK through one shared instance. init
 * starts the SDK and registers this object for the initialization callback and the session open
 * and close callbacks. Opening a conversation or the FAQ first pushes the JSON parameter as user
 * info, then reads an entrance id and an optional welcome message from the same JSON. A user id
 * from that info and a token from setFirebaseToken are combined to report the push token once, in
 * whichever order the two arrive.
 */
package com.drarotra.javaLibrary.aihelp;

import android.content.Context;
import android.os.Bundle;

import com.drarotra.javaLibrary.BaseWrapper;
import com.drarotra.javaLibrary.tool.JavaDebug;

import java.util.Iterator;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnAIHelpSessionCloseCallback;
import net.aihelp.ui.listener.OnAIHelpSessionOpenCallback;

import org.json.JSONObject;

public class AIHelpWrapper extends BaseWrapper implements OnAIHelpSessionOpenCallback, OnAIHelpSessionCloseCallback,
	OnAIHelpInitializedCallback {
    private final String TAG = AIHelpWrapper.class.getSimpleName();

	/**
	 * Created lazily on the first getInstance call and then reused, so the cached language, user
	 * id and token persist between calls.
	 */
	private static AIHelpWrapper _instance = null;
	/**
	 * Starting language handed to AIHelpSupport.init; afterwards it tracks the last language
	 * applied, so repeat requests skip the SDK.
	 */
	private String _lastLanguage = "en";
	private boolean _isOpenAIHelpDialog = false;
    /**
     * _firebaseToken and _userId are filled independently by setFirebaseToken and
     * setAIHelpUserInfo; both must be non-empty before setPushTokenToAIHelp reports anything.
     */
    private String _firebaseToken = "";
    private String _userId = "";
    /**
     * One-way latch: once set, setPushTokenToAIHelp never reports again, even if the token or user
     * id changes later.
     */
    private boolean _isPushTokenReportedSucc = false;

	public static AIHelpWrapper getInstance() {
		if (_instance == null) {
			_instance = new AIHelpWrapper();
		}

		return _instance;
	}

	@Override
	public void init(Context context, Bundle initInfo) {
        super.init(context, initInfo);
		try {

			AIHelpSupport.init(context,
				"YOUR_AIHELP_APP_KEY",
				"support.example", "YOUR_AIHELP_APP_ID",
				_lastLanguage);

			// Registering this instance is what lets the callbacks below update _isSDKInited and
			// _isOpenAIHelpDialog; without the initialized callback nothing here sets
			// _isSDKInited.
			AIHelpSupport.setOnAIHelpSessionOpenCallback(this);
			AIHelpSupport.setOnAIHelpSessionCloseCallback(this);
			AIHelpSupport.setOnAIHelpInitializedCallback(this);
		} catch (Exception e) {
            JavaDebug.error(TAG, "aihelp init error:" + e.getMessage());
		}
	}
	@Override
	public void onAIHelpInitialized(boolean succ, String info) {
        // Every public call below returns early until the SDK reports a successful start.
        _isSDKInited = succ;
        JavaDebug.Log(TAG, "AIHelpWrapper aihelp sdk is inited!");
	}

    public void setAIHelpLanguage(String llanguage) {
        JavaDebug.Log(TAG, "AIHelpWrapper setAIHelpLanguage value: " + llanguage + ",_isSDKInited:" +
                _isSDKInited);
	    if(!isSDKInited()) {
	        return;
        }

		// Equal strings skip the SDK call; for example, calling with "en" right after init does
		// nothing.
		if (_lastLanguage.equals(llanguage)) {
			return;
		}

		//update the language
		AIHelpSupport.updateSDKLanguage(llanguage);
		_lastLanguage = llanguage;
	}

	public void setAIHelpUserInfo(String userInfo) {
        JavaDebug.Log(TAG, "AIHelpWrapper setAIHelpUserInfo param: " + userInfo + ",_isSDKInited:" +
                _isSDKInited);
	    if(!isSDKInited()) {
	        return;
        }

        // Inputs of two characters or fewer, such as "{}" or an empty string, skip parsing and the
        // user update but still fall through to the push-token attempt.
        if (2 < userInfo.length()) {
            try {
                UserConfig.Builder builder = new UserConfig.Builder();
                JSONObject json = new JSONObject(userInfo);
                if (json.has("UserId")) {
                    _userId = json.getString("UserId");
                    builder.setUserId(_userId);
                }
                if (json.has("UserName")) {
                    builder.setUserName(json.getString("UserName"));
                }
                if (json.has("UserTags")) {
                    builder.setUserTags(json.getString("UserTags"));
                }
                // A token found under this key goes straight to AIHelp without touching
                // _firebaseToken or the report latch.
                if (json.has("FirbaseToken")) {
                    AIHelpSupport.setPushTokenAndPlatform(json.getString("FirbaseToken"), PushPlatform.FIREBASE);
                }
                // The complete raw JSON string, including the fields read above, is sent as custom
                // data.
                builder.setCustomData(userInfo);
                UserConfig config = builder.build();
                AIHelpSupport.updateUserInfo(config);

            }catch (Exception e) {
                JavaDebug.error(TAG, "AIHelpWrapper setAIHelpUserInfo error:" + e.getMessage());
            }

        }

        // Runs even when parsing failed or was skipped, so a user id stored by an earlier call can
        // still pair with a token that arrives later.
        setPushTokenToAIHelp();
	}

	public void openConversation(String param) {
	    showAIHelp(param);
	}

	public void openAllFAQ(String param) {
        showAIHelp(param);
	}

	private void showAIHelp(String param) {
        JavaDebug.Log(TAG, "AIHelpWrapper showAIHelp params:" + param + ",_isSDKInited:" +
                _isSDKInited);
        if(!isSDKInited()) {
            JavaDebug.Log(TAG, "AIHelpWrapper showAIHelp is not launched:" + param);
            return;
        }
        // The same JSON doubles as user info, so one parameter can carry UserId, enterId and
        // welcomeMsg together.
        setAIHelpUserInfo(param);
        // Defaults are kept when a key is absent or the JSON fails to parse; for example,
        // {"enterId":"E002"} gives entrance E002 with no welcome message.
        String enterId = "E001", welcomeMsg = "";
        try {

			JSONObject json = new JSONObject(param);
			Iterator<String> iterator = json.keys();
			while(iterator.hasNext()) {
				String key = iterator.next();
				switch(key) {
					case "enterId":
						// The cast throws ClassCastException for a non-string value; the catch
						// below then keeps whatever was read before it.
						enterId = (String)json.get(key);
						break;
					case "welcomeMsg":
						welcomeMsg = (String)json.get(key);
						break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		JavaDebug.Log(TAG, "AIHelpWrapper showAIHelp params:" + param + ",enterId:" + enterId + ",welcomeMsg:" + welcomeMsg);
		// A non-empty welcome message needs the ApiConfig form; otherwise only the entrance id is
		// passed, so {} opens E001.
		if (welcomeMsg.length() > 0) {
			ApiConfig config = new ApiConfig.Builder().setEntranceId(enterId)
				.setWelcomeMessage(welcomeMsg).build();
			AIHelpSupport.show(config);
		} else {
			AIHelpSupport.show(enterId);
		}

	}

	public void setFirebaseToken(String token) {
        _firebaseToken = token;
        setPushTokenToAIHelp();
    }

    void setPushTokenToAIHelp() {
	    if (_isPushTokenReportedSucc) return;

        // Whichever of setFirebaseToken or setAIHelpUserInfo supplies the second value triggers
        // this; the user id is sent again just before the token.
        if (0 < _userId.length() && 0 < _firebaseToken.length()) {
            AIHelpSupport.updateUserInfo(new UserConfig.Builder().setUserId(_userId).build());
            AIHelpSupport.setPushTokenAndPlatform(_firebaseToken, PushPlatform.FIREBASE);
            _isPushTokenReportedSucc = true;
            JavaDebug.Log(TAG, "AIHelpWrapper setPushTokenToAIHelp succ::" + _firebaseToken);
        }
    }

	public boolean isOpenAIHelpDialog() {
		return _isOpenAIHelpDialog;
	}

	@Override
	public void onAIHelpSessionOpened() {
		// Kept in step with the SDK's session callbacks so isOpenAIHelpDialog can report whether a
		// support session is open.
		_isOpenAIHelpDialog = true;
	}

	@Override
	public void onAIHelpSessionClosed() {
		_isOpenAIHelpDialog = false;
	}
}
