/*
 * Robolectric tests of start-up: the Application's own onCreate, how the main activity's lifecycle
 * reaches the billing, analytics, support and connectivity wrappers, and the bridge that carries
 * messages to and from Unity. Each test drives an activity through its ActivityController and then
 * checks the state that the stub SDKs have recorded. Messages for Unity wait until setBridge is
 * called. Calls coming from Unity take effect only once the main looper has run.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.drarotra.host.AppTestCase;
import com.drarotra.javaLibrary.BaseJavaWrapper;
import com.drarotra.javaLibrary.billing.BillingWrapper;
import com.drarotra.javaLibrary.thinking.ThinkingWrapper;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Application's start, the activity's lifecycle and the Unity bridge. */
public class StartTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void applicationStartPassesTheApkCheckAndInitsTheWrappers() {
        // Robolectric created and started this application before the test ran, so the app's
        // static instance must already point at it.
        assertSame(app, CrazyCoinApplication.getInstance());
        assertEquals("YOUR_ADJUST_APP_TOKEN", Adjust.getConfig().getAppToken());
        assertFalse(ThinkingWrapper.getInstance().getDistinctId().isEmpty());
    }

    @Test
    public void applicationStartFailsWhenTheManifestNamesAnotherApplication() {
        // Points the installed package's application class name at another class, so the check
        // inside onCreate sees a mismatch and fails with an AssertionError.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.className = "other.App";
        assertThrows(AssertionError.class, app::onCreate);
    }

    @Test
    public void activityLifecycleReachesTheWrappers() {
        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        ActivityController<CrazyCoinBaseActivity> controller = startActivity(new Intent());
        assertTrue(BillingWrapper.getInstance().isSetupComplete());
        assertEquals("app_open", FirebaseAnalytics.getLoggedEvents().get(0).first);
        assertTrue(FacebookSdk.isFullyInitialized());
        assertEquals("en", AIHelpSupport.getLanguage());
        // While the activity is resumed, exactly one receiver listens for connectivity changes.
        // Pausing removes it, so a double registration or a missing unregister fails here.
        assertEquals(1, shadowOf(app).getReceiversForIntent(connectivity).size());

        controller.pause();
        assertEquals(0, shadowOf(app).getReceiversForIntent(connectivity).size());
        controller.resume();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?x=1")));
        setBridge();
        assertEquals(List.of("x=1"), payloads("CC_DeepLinkData"));

        controller.pause().stop().destroy();
        // Destroying the activity ends the billing connection.
        assertFalse(BillingWrapper.getInstance().isSetupComplete());
    }

    @Test
    public void bridgeReplaysPendingDataAndDispatchesOnTheMainThread() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?a=1&b=2")));
        // Nothing reaches Unity before the bridge exists. setBridge then replays the launch link's
        // query and one token fetch.
        assertTrue(messages.isEmpty());
        setBridge();
        assertEquals(List.of("a=1&b=2"), payloads("CC_DeepLinkData"));
        assertEquals(1, payloads("NC_Firebase_Fetch_Token").size());

        BaseJavaWrapper bridge = BaseJavaWrapper.getInstance();
        bridge.UnitySendMessage("NC_Thinking_Identify", "u42");
        // UnitySendMessage does not apply the call at once, so the old id is still read here; the
        // call takes effect only after idle() runs the main looper.
        assertNotEquals("u42", bridge.GetString("NC_Thinking_DistinctId", ""));
        idle();
        assertEquals("u42", bridge.GetString("NC_Thinking_DistinctId", ""));
    }
}
