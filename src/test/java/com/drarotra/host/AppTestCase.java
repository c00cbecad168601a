/*
 * Gives each test helpers that build the launcher activity, install a recording bridge, send keys
 * as Unity would and read back the payloads. Each helper then drains the main looper, so posted
 * work has run before the assertions. Tests usually call startActivity first and setBridge
 * afterwards, since the recorder sees only messages sent after it is installed. resetState runs
 * after every test: it nulls the wrappers' singletons and other static fields by reflection and
 * calls reset on the SDK classes, so the next test's Application start builds fresh singletons.
 */
package com.drarotra.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.applovin.sdk.AppLovinSdk;
import com.drarotra.javaLibrary.BaseJavaWrapper;
import com.facebook.FacebookSdk;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.player.CrazyCoinBaseActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.aihelp.init.AIHelpSupport;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests: the Application starts as Android starts it (from the manifest), the launcher activity is
 * started on demand, and the Unity side is a bridge that records every message. Robolectric keeps static state from
 * one test to the next, so each test ends by dropping the singletons and the stand-ins' state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** Every message that reached Unity, as "KEY PAYLOAD", oldest first. */
    protected final List<String> messages = new ArrayList<>();

    protected ActivityController<CrazyCoinBaseActivity> startActivity(Intent intent) {
        // setup() takes the activity through create, start and resume. The idle afterwards runs
        // whatever those steps posted to the main looper, so the test sees the started state right
        // after the call.
        ActivityController<CrazyCoinBaseActivity> controller = Robolectric.buildActivity(CrazyCoinBaseActivity.class, intent).setup();
        idle();
        return controller;
    }

    protected void setBridge() {
        // Only messages sent after this call are recorded. The idle runs any work posted in
        // reaction to setting the bridge.
        BaseJavaWrapper.getInstance().setJavaToCSharpBridge((key, payload) -> messages.add(key + " " + payload));
        idle();
    }

    /** Sends a key as the game does and runs the main looper's due work. */
    protected void send(String key, String param) {
        BaseJavaWrapper.getInstance().UnitySendMessage(key, param);
        idle();
    }

    /** The payloads of the messages sent under key. */
    protected List<String> payloads(String key) {
        List<String> result = new ArrayList<>();
        for (String message : messages) {
            // Matching the key plus a space keeps a key like "CC_ADS_Loaded" from matching
            // "CC_ADS_Loaded_Succ ...". Example: "CC_A {\"x\":1}" under key CC_A yields {"x":1},
            // cut after the key's 4 characters and the space.
            if (message.startsWith(key + " ")) {
                result.add(message.substring(key.length() + 1));
            }
        }
        return result;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Advances the looper's clock by millis and runs every task that falls due; the tests use
        // this to check retry delays to the millisecond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @After
    public void resetState() throws Exception {
        // Each named class keeps its singleton in a static _instance, and nulling it makes the
        // next getInstance build a new one. If a field is renamed, getDeclaredField throws and
        // every test fails in its teardown.
        for (String name : new String[] {"com.drarotra.javaLibrary.BaseJavaWrapper", "com.drarotra.javaLibrary.tool.ToolUtils",
                "com.drarotra.javaLibrary.adjust.AdjustWrapper", "com.drarotra.javaLibrary.billing.BillingWrapper",
                "com.drarotra.javaLibrary.aihelp.AIHelpWrapper", "com.drarotra.javaLibrary.ads.AdsWrapper",
                "com.drarotra.javaLibrary.facebook.FacebookWrapper", "com.drarotra.javaLibrary.firebase.FirebaseWrapper",
                "com.drarotra.javaLibrary.thinking.ThinkingWrapper", "com.drarotra.javaLibrary.tool.ActivityIntentWrapper"}) {
            setStatic(name, "_instance", null);
        }
        setStatic("com.quadarix.crazyspin.sdk.MemoryTool", "instance", null);
        String billing = "com.drarotra.javaLibrary.billing.BillingWrapper";
        setStatic(billing, "_billingClient", null);
        // The lists are replaced with new empty ones, and the flags and strings are put back to
        // the values every test starts from, including -20 for _connectRespCode.
        setStatic(billing, "_queryedSkuDetails", new ArrayList<>());
        setStatic(billing, "_queryPurchasesResponseList", new ArrayList<>());
        setStatic(billing, "_isClientReady", false);
        setStatic(billing, "_currentSku", "");
        setStatic(billing, "_currentExtraData", "");
        setStatic(billing, "_connectRespCode", -20);
        setStatic("com.drarotra.javaLibrary.tool.NotchScreenUtils", "mIsNotchScreen", false);
        setStatic("com.drarotra.javaLibrary.tool.NotchScreenUtils", "displayCutout", null);
        setStatic("com.drarotra.javaLibrary.tool.NetworkChangeReceiver", "_receiver", null);
        ((List<?>) getStatic("com.drarotra.javaLibrary.tool.NetworkChangeReceiver", "_observers")).clear();
        // The SDK classes keep static state that the tests configure and read back, so each
        // class's reset runs here as well.
        BillingClient.reset();
        ReviewManagerFactory.reset();
        FirebaseApp.reset();
        FirebaseAnalytics.reset();
        FirebaseRemoteConfig.reset();
        UserMessagingPlatform.reset();
        AppLovinSdk.reset();
        Adjust.reset();
        AIHelpSupport.reset();
        FacebookSdk.reset();
        ThinkingAnalyticsSDK.reset();
    }

    protected static Object getStatic(String className, String fieldName) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones.
        // setAccessible lets private fields be reached, and null works as the target object
        // because the fields are static.
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }

    protected static void setStatic(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }
}
