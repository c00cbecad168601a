// Stand-in for the AIHelp SDK's AIHelpSupport: no network. init reports back (posted onAIHelpInitialized(true, ""));
// show opens a session (posted onAIHelpSessionOpened). Test hooks (static): closeSession() (posts
// onAIHelpSessionClosed), getLanguage(), getUserConfig(), getPushToken(), getPushPlatform(), getEntranceId(),
// getWelcomeMessage(), reset().
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnAIHelpSessionCloseCallback;
import net.aihelp.ui.listener.OnAIHelpSessionOpenCallback;

public class AIHelpSupport {
    private static boolean initialized;
    private static String language;
    private static UserConfig userConfig;
    private static String pushToken;
    private static PushPlatform pushPlatform;
    private static String entranceId;
    private static String welcomeMessage;
    private static OnAIHelpInitializedCallback initializedCallback;
    private static OnAIHelpSessionOpenCallback openCallback;
    private static OnAIHelpSessionCloseCallback closeCallback;

    public static void init(Context context, String appKey, String domain, String appId, String lang) {
        language = lang;
        // The context, appKey, domain and appId are unused here and success is always reported,
        // while the AIHelp SDK registers with its servers using them and can report failure.
        post(() -> {
            initialized = true;
            if (initializedCallback != null) initializedCallback.onAIHelpInitialized(true, "");
        });
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
        if (initialized) post(() -> callback.onAIHelpInitialized(true, ""));
    }

    public static void setOnAIHelpSessionOpenCallback(OnAIHelpSessionOpenCallback callback) { openCallback = callback; }

    public static void setOnAIHelpSessionCloseCallback(OnAIHelpSessionCloseCallback callback) { closeCallback = callback; }

    public static void updateSDKLanguage(String lang) { language = lang; }

    public static void updateUserInfo(UserConfig config) { userConfig = config; }

    public static void setPushTokenAndPlatform(String token, PushPlatform platform) {
        pushToken = token;
        pushPlatform = platform;
    }

    public static void show(String entrance) {
        open(entrance, null);
    }

    public static void show(ApiConfig config) {
        open(config.getEntranceId(), config.getWelcomeMessage());
    }

    /**
     * No support screen is started here, while the AIHelp SDK opens its own UI on show.
     */
    private static void open(String entrance, String welcome) {
        entranceId = entrance;
        welcomeMessage = welcome;
        post(() -> { if (openCallback != null) openCallback.onAIHelpSessionOpened(); });
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public static void closeSession() {
        post(() -> { if (closeCallback != null) closeCallback.onAIHelpSessionClosed(); });
    }

    public static String getLanguage() { return language; }
    public static UserConfig getUserConfig() { return userConfig; }
    public static String getPushToken() { return pushToken; }
    public static PushPlatform getPushPlatform() { return pushPlatform; }
    public static String getEntranceId() { return entranceId; }
    public static String getWelcomeMessage() { return welcomeMessage; }

    public static void reset() {
        initialized = false;
        language = null;
        userConfig = null;
        pushToken = null;
        pushPlatform = null;
        entranceId = null;
        welcomeMessage = null;
        initializedCallback = null;
        openCallback = null;
        closeCallback = null;
    }
}
