/*
 * Exercises the device and tool keys of the bridge: each test starts the launcher activity, puts
 * the device into a known state through Robolectric shadows, sends a key and checks the answer,
 * the payloads recorded or the activity started. Keys read with string() return a value at once.
 * Keys that report later record payloads, which the tests read after calling setBridge. Tests that
 * open other apps read the activity's started intents. With checkActivities(true), an intent
 * nothing resolves doesn't start, which is what sends the store and fan-page keys to their web
 * fallbacks.
 */
package com.drarotra.javaLibrary.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.drarotra.host.AppTestCase;
import com.drarotra.javaLibrary.BaseJavaWrapper;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.quadarix.crazyspin.sdk.MemoryTool;
import com.unity3d.player.CrazyCoinBaseActivity;

import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;

/** The device and tool keys, each from its key on the bridge to its answer. */
public class DeviceTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    private static BaseJavaWrapper bridge() {
        return BaseJavaWrapper.getInstance();
    }

    private static String string(String key) {
        return bridge().GetString(key, "");
    }

    @Test
    public void deepLinkAndExtrasReachUnityAndAreAnswered() {
        ActivityController<CrazyCoinBaseActivity> controller =
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?a=1&b=2")).putExtra("push", "p1"));
        setBridge();
        assertEquals(List.of("a=1&b=2"), payloads("CC_DeepLinkData"));
        assertEquals(List.of("{\"push\":\"p1\"}"), payloads("CC_IntentExtrasMessage"));

        // Each new intent sends both again. The getters below then return the latest values, c=3
        // and p2.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?c=3")).putExtra("push", "p2"));
        idle();
        assertEquals(List.of("a=1&b=2", "c=3"), payloads("CC_DeepLinkData"));
        assertEquals(List.of("{\"push\":\"p1\"}", "{\"push\":\"p2\"}"), payloads("CC_IntentExtrasMessage"));
        assertEquals("c=3", string("NC_Get_DeeplinkData"));
        assertEquals("{\"push\":\"p2\"}", string("NC_Get_PushData"));
        // Sending CC_DeepLinkData asks for the last query again, so c=3 appears a second time.
        send("CC_DeepLinkData", "");
        assertEquals(List.of("a=1&b=2", "c=3", "c=3"), payloads("CC_DeepLinkData"));
    }

    @Test
    public void networkChangesReachUnityOnlyWhileResumed() {
        ActivityController<CrazyCoinBaseActivity> controller = startActivity(new Intent());
        setBridge();
        // Connected states report WIFI or MOBILE by network type. A disconnected network reports
        // NATIVE_NET_DISCONNECT whatever its type.
        network(ConnectivityManager.TYPE_WIFI, true);
        network(ConnectivityManager.TYPE_MOBILE, true);
        network(ConnectivityManager.TYPE_WIFI, false);
        assertEquals(List.of("NATIVE_NET_WIFI_CONNECT", "NATIVE_NET_MOBILE_CONNECT", "NATIVE_NET_DISCONNECT"),
                payloads("CC_NetworkStatusChange"));

        controller.pause();
        network(ConnectivityManager.TYPE_WIFI, true); // paused: not sent
        controller.resume();
        // Only this change, made while resumed, adds to the list. Changes while paused or after
        // destroy are dropped.
        network(ConnectivityManager.TYPE_MOBILE, true);
        controller.pause().stop().destroy();
        network(ConnectivityManager.TYPE_WIFI, true); // destroyed: not sent
        assertEquals(List.of("NATIVE_NET_WIFI_CONNECT", "NATIVE_NET_MOBILE_CONNECT", "NATIVE_NET_DISCONNECT",
                "NATIVE_NET_MOBILE_CONNECT"), payloads("CC_NetworkStatusChange"));
    }

    private void network(int type, boolean connected) {
        // The arguments are state, type, subtype 0, available, and connected, so the state and the
        // connected flag always agree.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        // Sets the active network and then broadcasts the change that the activity's receiver
        // reacts to.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    @Test
    @Config(qualifiers = "b+zh+Hant+TW")
    public void deviceFactsAnswerFromTheDeviceAndTheManifest() {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is UTC+5:30 and the answer below is "5": the half hour is dropped. The old
        // default is restored in finally so other tests keep their time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            startActivity(new Intent());
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
            // For zh-Hant-TW the answer is language, country and region: "zh,TW,TW".
            assertEquals("zh,TW,TW", string("NC_Get_Local_Language"));
            assertEquals("googleplay", string("NC_GetChannel_ID"));
            assertEquals("1.0.34.0", string("NC_GetPackage_Version"));
            assertEquals("a1b2c3", string("NC_GetAndroid_ID"));
            assertEquals("5", string("NC_Get_Local_TimeZone"));
            // Device info starts with manufacturer, model and "35", joined by "|".
            assertTrue(string("NC_Get_DeviceInfos").startsWith(Build.MANUFACTURER + "|" + Build.MODEL + "|35|"));
            assertEquals("com.facebook.orca", string("NC_Get_Messenger_PackageName"));
            assertEquals("com.facebook.katana", string("NC_Get_FaceBook_PackageName"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    @Config(qualifiers = "nb-rNO")
    public void norwegianBokmalMapsToTheNoRegion() {
        startActivity(new Intent());
        // Norwegian Bokmål gives "nb,NO,NO".
        assertEquals("nb,NO,NO", string("NC_Get_Local_Language"));
    }

    @Test
    public void macAddressIsThisMachinesWlan0OrFirstInterface() throws Exception {
        startActivity(new Intent());
        String expected = "";
        // Builds the expected value the way the key does: the first non-loopback interface with a
        // hardware address, replaced by wlan0 if that comes later. It is written as
        // colon-separated hex, and stays empty if no interface qualifies.
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] address = ni.getHardwareAddress();
            if (!ni.isLoopback() && address != null && address.length > 0 && (expected.isEmpty() || ni.getName().equals("wlan0"))) {
                expected = HexFormat.ofDelimiter(":").formatHex(address);
            }
        }
        assertEquals(expected, string("NC_Get_MacAddress"));
    }

    /** Robolectric's window manager leaves the display's cutout out of a window's insets; this puts it in, as Android does. */
    @Implements(WindowInsets.class)
    public static class CutoutInWindowInsets {
        @Implementation
        protected DisplayCutout getDisplayCutout() {
            // Every window's insets report the default display's cutout.
            return ShadowDisplay.getDefaultDisplay().getCutout();
        }
    }

    @Test
    @Config(shadows = CutoutInWindowInsets.class)
    public void notchDataComesFromTheWindowInsets() throws Exception {
        // A cutout 80 px deep at the top, with one bounding rect from x 500 to 580.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayCutout(
                new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(500, 0, 580, 80), null, null));
        startActivity(new Intent());
        JSONObject data = new JSONObject(string("NC_Get_NotchScreenData"));
        // isNotchScreen is 1 while a cutout exists; safeInsetTop and each rect's edges come
        // straight from it.
        assertEquals(1, data.getInt("isNotchScreen"));
        assertEquals(80, data.getInt("safeInsetTop"));
        assertEquals(580, data.getJSONArray("rects").getJSONObject(0).getInt("right"));
    }

    @Test
    public void packageAndNotificationChecksAnswerFromTheDevice() {
        startActivity(new Intent());
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        shadowOf(app.getPackageManager()).installPackage(messenger);
        BaseJavaWrapper bridge = bridge();
        // Only Messenger's package is installed, so the Messenger check is true and the Facebook
        // check false, as is the check on any name not installed.
        assertTrue(bridge.GetBoolean("NC_Check_Package_Install", "com.facebook.orca"));
        assertTrue(bridge.GetBoolean("NC_Check_Messenger_Install", ""));
        assertFalse(bridge.GetBoolean("NC_Check_Facebook_Install", ""));
        assertFalse(bridge.GetBoolean("NC_Check_Package_Install", "com.example.missing"));

        // Notifications count as enabled until the manager says otherwise.
        assertTrue(bridge.GetBoolean("NC_Check_Notification_Enable", ""));
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(bridge.GetBoolean("NC_Check_Notification_Enable", ""));
    }

    @Test
    public void copiedTextComesBackFromTheClipboard() {
        startActivity(new Intent());
        send("NC_CopyTextToClipboard", "code 42");
        assertEquals("code 42", string("NC_Get_Clipboard_Text"));
    }

    @Test
    public void storeFanPageAndSettingsKeysStartTheirIntents() {
        ShadowActivity activity = shadowOf(startActivity(new Intent()).get());
        // Without checkActivities, every intent counts as started, so the store and the app fan
        // URL open directly.
        send("NC_OpenPackageInPlayStore", "com.example.game");
        assertEquals("market://details?id=com.example.game", activity.getNextStartedActivity().getDataString());
        send("NC_OpenMessenger_PlayStore", "");
        assertEquals("market://details?id=com.facebook.orca", activity.getNextStartedActivity().getDataString());
        send("NC_OpenFB_PlayStore", "");
        assertEquals("market://details?id=com.facebook.katana", activity.getNextStartedActivity().getDataString());
        send("NC_Open_FanUrl", "{\"appFansUrl\":\"fb://page/1\",\"webFansUrl\":\"https://example.com/fans\"}");
        assertEquals("fb://page/1", activity.getNextStartedActivity().getDataString());

        // The notification settings intent names this app's package.
        send("NC_Go_SetNotification", "");
        Intent intent = activity.getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(app.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        send("NC_Goto_PackageName_Setting", "com.example.game");
        intent = activity.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.example.game", intent.getDataString());
        // An empty package opens this app's own details page, and an empty action the main
        // settings screen.
        send("NC_Goto_PackageName_Setting", "");
        assertEquals("package:" + app.getPackageName(), activity.getNextStartedActivity().getDataString());
        send("NC_Goto_Setting_Action", Settings.ACTION_WIFI_SETTINGS);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, activity.getNextStartedActivity().getAction());
        send("NC_Goto_Setting_Action", "");
        assertEquals(Settings.ACTION_SETTINGS, activity.getNextStartedActivity().getAction());

        // Only the main settings screen exists: an unknown action opens it, a details page that can't open is skipped.
        shadowOf(app).checkActivities(true);
        // Only ACTION_SETTINGS resolves from here on.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Settings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), settings);
        send("NC_Goto_Setting_Action", "com.example.UNKNOWN_SETTINGS");
        assertEquals(Settings.ACTION_SETTINGS, activity.getNextStartedActivity().getAction());
        while (activity.getNextStartedActivity() != null) {
            // The start's own requests (a permission) are not the settings'.
        }
        // The details page can't resolve, so nothing is started.
        send("NC_Goto_PackageName_Setting", "com.example.game");
        assertNull(activity.getNextStartedActivity());
    }

    @Test
    public void storeAndFanPageFallBackToTheWebWhenNoAppTakesTheLink() {
        ShadowActivity activity = shadowOf(startActivity(new Intent()).get());
        // From here an intent starts only if something resolves it; only a browser is registered,
        // for these two web URLs.
        shadowOf(app).checkActivities(true);
        String store = "http://play.google.com/store/apps/details?id=com.example.game";
        String fans = "https://example.com/fans";
        for (String web : new String[] {store, fans}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "com.example.browser";
            browser.activityInfo.name = "Browser";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        }
        send("NC_OpenPackageInPlayStore", "com.example.game");
        assertEquals(store, activity.getNextStartedActivity().getDataString());
        send("NC_Open_FanUrl", "{\"appFansUrl\":\"fb://page/1\",\"webFansUrl\":\"" + fans + "\"}");
        assertEquals(fans, activity.getNextStartedActivity().getDataString());
    }

    @Test
    public void vibratorRunsForTheGivenTimeAndFor30MsOnBadJson() {
        startActivity(new Intent());
        ShadowVibrator vibrator = shadowOf(app.getSystemService(Vibrator.class));
        send("NC_Set_Vibrator", "{\"milliseconds\":80,\"amplitude\":120}");
        // Vibrates for the given milliseconds.
        assertEquals(80, vibrator.getMilliseconds());
        send("NC_Set_Vibrator", "not json");
        // A payload that isn't valid JSON vibrates for 30 ms.
        assertEquals(30, vibrator.getMilliseconds());
    }

    @Test
    public void playServicesTipsShowTheCodeAndUse1ForNoNumber() {
        startActivity(new Intent());
        // The dialog shows the code sent; a payload that isn't a number is shown as 1.
        send("NC_Google_ApiTips", "3");
        assertEquals("Google Play services error: 3", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        send("NC_Google_ApiTips", "abc");
        assertEquals("Google Play services error: 1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void softKeyboardHeightIsSentAndAnswered() {
        View decor = startActivity(new Intent()).get().getWindow().getDecorView();
        setBridge();
        Rect full = new Rect();
        decor.getWindowVisibleDisplayFrame(full);
        // Shrinking the display by 300 px shrinks the visible frame, and the keyboard height sent
        // and stored is the 300 px difference.
        resizeWindow(decor, full.bottom - 300);
        assertEquals(List.of("300"), payloads("NC_Virtual_Keyboard_Height_Evt"));
        assertEquals(300, bridge().GetInt("NC_Virtual_Keyboard_Height_Evt", ""));
        // Back at full height the height becomes 0, which is sent and stored as well.
        resizeWindow(decor, full.bottom);
        assertEquals(List.of("300", "0"), payloads("NC_Virtual_Keyboard_Height_Evt"));
        assertEquals(0, bridge().GetInt("NC_Virtual_Keyboard_Height_Evt", ""));
    }

    private static void resizeWindow(View decor, int height) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height);
        // The layout pass and the idle let the code see the new size before the test checks.
        decor.requestLayout();
        idle();
    }

    @Test
    public void appReviewLaunchesOnTheActivityAfterItsDelay() {
        CrazyCoinBaseActivity activity = startActivity(new Intent()).get();
        send("NC_App_Review", "");
        // The review isn't launched when the key arrives; it is launched on this activity once 500
        // ms have passed.
        assertTrue(ReviewManagerFactory.getLaunchedActivities().isEmpty());
        idleFor(500);
        assertEquals(List.of(activity), ReviewManagerFactory.getLaunchedActivities());
    }

    @Test
    public void memoryFiguresComeFromThisMachine() throws Exception {
        MemoryTool memory = MemoryTool.GetInstance();
        memory.Init(startActivity(new Intent()).get());
        String meminfo = new String(Files.readAllBytes(Paths.get("/proc/meminfo")));
        // Takes MemTotal in kB from /proc/meminfo. The expected value divides by 1024², so 8000000
        // kB gives "7.63GB".
        long totalKb = Long.parseLong(meminfo.replaceAll("(?s)^MemTotal:\\s+(\\d+).*", "$1"));
        assertEquals(String.format("%.2f", totalKb / (1024 * 1024f)) + "GB", memory.getTotalMemory());
        // Process memory is a nonzero figure in MB with two decimals; available memory is a number
        // followed by " MB" or " GB".
        assertTrue(memory.getCurrentProcessMemory(), memory.getCurrentProcessMemory().matches("[1-9]\\d*\\.\\d\\dMB"));
        assertTrue(memory.getAvailMemory(), memory.getAvailMemory().matches("[1-9][\\d.]* (MB|GB)"));
    }
}
