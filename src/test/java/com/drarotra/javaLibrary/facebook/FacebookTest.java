/*
 * Drives the Facebook keys of the bridge through the launcher activity under Robolectric and
 * checks what comes back. Each test sends a key with send, answers each activity the code started
 * for a result through answer, and then reads the payloads recorded under a key or the value
 * GetString or GetBoolean returns. start() runs before every test: it gives the package a
 * signature, launches the activity, calls setBridge and then empties the queue of
 * started-for-result activities. After that, each pending start belongs to the Facebook code.
 * Share, invite and request-id calls start an activity that must be answered before their own
 * dialog or answer appears.
 */
package com.drarotra.javaLibrary.facebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.drarotra.host.AppTestCase;
import com.drarotra.javaLibrary.BaseJavaWrapper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.CrazyCoinBaseActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Facebook sign-in, sharing, invites, request ids and the deferred app link, through the launcher activity. */
public class FacebookTest extends AppTestCase {
    /**
     * Share payload reused by the share tests: its link, title and desc come back as the dialog's
     * link, hashtag and quote, and as the "desc\nlink" text of the app share intent.
     */
    private static final String LINK = "{\"link\":\"https://x.io/g\",\"title\":\"#win\",\"desc\":\"Join me\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final BaseJavaWrapper bridge = BaseJavaWrapper.getInstance();
    /**
     * Set anew in start() for every test; answer() and the started-activity checks all read this
     * instance.
     */
    private CrazyCoinBaseActivity activity;

    @Before
    public void start() {
        // The login test compares the bridge's key hash, and the KeyHash in the login payload,
        // with a fixed value, with the package signed as it is here.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {1, 2, 3})};
        activity = startActivity(new Intent()).get();
        setBridge();
        // getNextStartedActivityForResult removes the entry it returns, so this empty loop drains
        // the queue until it returns null.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // The start's own requests (the billing permission) are not Facebook's.
        }
    }

    /** Answers the activity the code last started for a result, through the activity's own onActivityResult. */
    private Intent answer(int resultCode, Intent data) {
        // Takes the oldest pending start; if the code started nothing, this is null and the next
        // line throws.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        // Runs the main looper so that whatever the result callback posted, such as bridge
        // messages, has happened before the test checks.
        idle();
        // Returns the intent that was started, so a test can check what the code asked for as well
        // as what it did with the answer.
        return started.intent;
    }

    @Test
    public void loginSendsTheTokenThenLogoutEndsIt() throws Exception {
        // Expected value includes the trailing newline; the bridge getter and the login payload
        // both return it that way.
        String keyHash = "cDeAcZjCKn0rCAc3HXY3eahP388=\n";
        assertEquals(keyHash, bridge.GetString("NC_Facebook_KeyHash", ""));
        assertFalse(bridge.GetBoolean("NC_Facebook_IsLogined", ""));

        send("NC_Facebook_Login", "");
        // The answered login carries a user id extra, and that id must reappear as UserId in the
        // payload.
        Intent login = answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "42"));
        assertEquals(List.of("email", "user_friends", "gaming_profile", "gaming_user_picture"),
                List.of(login.getStringArrayExtra(LoginManager.EXTRA_PERMISSIONS)));
        AccessToken current = AccessToken.getCurrentAccessToken();
        JSONObject token = new JSONObject(payloads("NC_Facebook_Login").get(0));
        assertEquals(current.getToken(), token.getString("Token"));
        assertEquals("42", token.getString("UserId"));
        // Expires is in seconds: getTime() gives milliseconds and the division drops the rest, so
        // 5999 ms becomes 5.
        assertEquals(current.getExpires().getTime() / 1000, token.getLong("Expires"));
        assertEquals(keyHash, token.getString("KeyHash"));
        assertEquals("YOUR_FACEBOOK_APP_ID", token.getString("ApplicationId"));
        // Permissions travel as one comma-joined string, in the same order the login asked for
        // them.
        assertEquals("email,user_friends,gaming_profile,gaming_user_picture", token.getString("permissions"));
        assertTrue(bridge.GetBoolean("NC_Facebook_IsLogined", ""));

        // With a current token, a second login starts no activity and sends the same payload
        // again.
        send("NC_Facebook_Login", "");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(payloads("NC_Facebook_Login").get(0), payloads("NC_Facebook_Login").get(1));

        // Logout alone clears the logged-in state; no activity is answered for it.
        send("NC_Facebook_Logout", "");
        assertFalse(bridge.GetBoolean("NC_Facebook_IsLogined", ""));
    }

    @Test
    public void loginCancelIsCanceledAndAnErrorIsFailed() {
        send("NC_Facebook_Login", "");
        // A canceled login reports "canceled".
        answer(Activity.RESULT_CANCELED, null);
        send("NC_Facebook_Login", "");
        // RESULT_OK with an error extra still counts as a failure and reports "failed". Neither
        // attempt leaves the user logged in.
        answer(Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "network down"));
        assertEquals(List.of("canceled", "failed"), payloads("NC_Facebook_Login"));
        assertFalse(bridge.GetBoolean("NC_Facebook_IsLogined", ""));
    }

    @Test
    public void shareLogsInFirstThenShowsTheDialog() {
        send("NC_Facebook_Share", LINK);
        // The first start is the login that sharing needs. Only once it is answered does the share
        // dialog start.
        answer(Activity.RESULT_OK, null);
        Intent dialog = answer(Activity.RESULT_OK, null);
        assertEquals(ShareDialog.ACTION_SHARE, dialog.getAction());
        // The dialog's link, hashtag and quote come from LINK's link, title and desc.
        assertEquals("https://x.io/g #win Join me",
                dialog.getStringExtra("link") + " " + dialog.getStringExtra("hashtag") + " " + dialog.getStringExtra("quote"));

        // The session from the first share is still current, so this share opens the dialog at
        // once with no login. Canceling the dialog reports "canceled".
        send("NC_Facebook_Share", LINK);
        assertEquals(ShareDialog.ACTION_SHARE, answer(Activity.RESULT_CANCELED, null).getAction());
        assertEquals(List.of("success", "canceled"), payloads("NC_Facebook_Share"));
    }

    @Test
    @Config(instrumentedPackages = "com.drarotra.javaLibrary.facebook")
    public void appShareOpensTheStoreUntilInstalledAndReportsAfterThreeSeconds() {
        // Each row pairs a share key with the package it targets; both keys report on
        // CC_Messenger_Share_Result.
        String[][] apps = {{"NC_Messenger_Share", "com.facebook.orca"}, {"NC_Facebook_ShareByFacebook", "com.facebook.katana"}};
        for (String[] keyAndPackage : apps) {
            // Clears the recorded messages and the started activities so each pass sees only its
            // own.
            messages.clear();
            shadowOf(activity).clearNextStartedActivities();
            send(keyAndPackage[0], LINK);
            // While the target package is absent, the key opens that package's store page instead
            // of sharing.
            assertEquals("market://details?id=" + keyAndPackage[1], shadowOf(activity).getNextStartedActivity().getDataString());

            PackageInfo installed = new PackageInfo();
            installed.packageName = keyAndPackage[1];
            shadowOf(app.getPackageManager()).installPackage(installed);
            send(keyAndPackage[0], LINK);
            // Only 2900 ms pass before the answer, and nothing is reported, so a result needs the
            // full 3000 ms since the share started.
            idleFor(2900);
            Intent sent = answer(Activity.RESULT_OK, null);
            assertEquals(Intent.ACTION_SEND + " " + keyAndPackage[1] + " Join me\nhttps://x.io/g",
                    sent.getAction() + " " + sent.getPackage() + " " + sent.getStringExtra(Intent.EXTRA_TEXT));
            assertTrue(payloads("CC_Messenger_Share_Result").isEmpty());

            send(keyAndPackage[0], LINK);
            idleFor(3000);
            // After 3000 ms even a canceled answer reports "success". The outcome follows the
            // elapsed time, not the result code.
            answer(Activity.RESULT_CANCELED, null);
            // Exactly one entry: the early answer above sent nothing at all.
            assertEquals(List.of("success"), payloads("CC_Messenger_Share_Result"));
        }
    }

    @Test
    public void systemShareStartsTheChooser() throws Exception {
        send("NC_Facebook_ShareBySystem", "{\"chooserTitle\":\"Tell\",\"title\":\"Hi\",\"desc\":\"Join \",\"link\":\"https://x.io/g\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Tell", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("text/plain Hi Join https://x.io/g",
                sent.getType() + " " + sent.getStringExtra(Intent.EXTRA_SUBJECT) + " " + sent.getStringExtra(Intent.EXTRA_TEXT));

        File picture = new File(app.getCacheDir(), "shot.png");
        Files.write(picture.toPath(), new byte[] {7, 8});
        // With a picture path the shared intent carries a stream instead of text.
        send("NC_Facebook_ShareBySystem", "{\"picture\":\"" + picture + "\"}");
        sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content image/*", stream.getScheme() + " " + sent.getType());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(new byte[] {7, 8}, app.getContentResolver().openInputStream(stream).readAllBytes());
    }

    @Test
    public void requestIdsAnswerTheFirstPendingRequestAndDeleteIt() {
        // Two pending requests are queued in this order, and the first one still pending is the
        // one reported.
        GraphRequest.addAppRequest("r1", "coins");
        GraphRequest.addAppRequest("r2", "spins");
        send("NC_Facebook_GetRequestId", "");
        // The first GetRequestId starts an activity that must be answered before it reports r1.
        // The later one reports directly, with no new start.
        answer(Activity.RESULT_OK, null);
        // Deleting r1 leaves r2 first, so the next answer is r2 with its data.
        send("NC_Facebook_Del_RequestId", "r1");
        send("NC_Facebook_GetRequestId", "");
        assertEquals(List.of("{\"requestId\":\"r1\",\"requestData\":\"coins\"}", "{\"requestId\":\"r2\",\"requestData\":\"spins\"}"),
                payloads("NC_Facebook_GetRequestId"));
    }

    @Test
    public void inviteLogsInFirstThenSendsTheGameRequest() {
        send("NC_Facebook_Invite", "{\"message\":\"Play\",\"title\":\"Coins\",\"data\":\"gift\"}");
        // The first start is the login; the game request dialog is started only after it is
        // answered.
        answer(Activity.RESULT_OK, null);
        // The dialog's answer carries a request id and recipient ids; they come back as requestId
        // and the comma-joined toIds "11,22".
        Intent request = answer(Activity.RESULT_OK, new Intent().putExtra("request_id", "q7").putExtra("to", new String[] {"11", "22"}));
        assertEquals(GameRequestDialog.ACTION_GAME_REQUEST + " Play Coins gift", request.getAction() + " "
                + request.getStringExtra("message") + " " + request.getStringExtra("title") + " " + request.getStringExtra("data"));

        // The session is current now, so the dialog opens at once. Canceling it reports
        // "canceled".
        send("NC_Facebook_Invite", "{\"message\":\"Play\"}");
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("{\"requestId\":\"q7\",\"toIds\":\"11,22\"}", "canceled"), payloads("CC_Facebook_DO_Invite_Result"));
    }

    @Test
    public void deferredAppLinkReachesUnityWhicheverComesFirst() throws Exception {
        // The fetch made at app start (no link stored) is done before the game asks.
        send("CC_FB_ADS_DEEP_LINK", "");
        // With no deferred link stored, the answer is code 1 with no other fields.
        assertEquals(List.of("{\"code\":1}"), payloads("CC_FB_ADS_DEEP_LINK"));

        // The game has asked; a fetch finishing later (the app started again) delivers its link.
        Bundle extras = new Bundle();
        extras.putBoolean("is_auto_applink", true);
        // Stores a deferred link whose extras carry is_auto_applink. app.onCreate repeats the
        // start-up fetch, which now finds the link.
        AppLinkData.setDeferredAppLinkData(Uri.parse("game://promo?x=1"), "ads", null, extras);
        app.onCreate();
        idle();
        // The second payload is the late fetch's link, sent without the game asking again.
        JSONObject link = new JSONObject(payloads("CC_FB_ADS_DEEP_LINK").get(1));
        // Code 0 carries ref, targetUri, isAutoAppLink taken from the extras, an empty
        // promotionCode (hence the two spaces) and the extras as JSON.
        assertEquals("0 ads game://promo?x=1 true  {\"is_auto_applink\":true}", link.getInt("code") + " " + link.getString("ref") + " "
                + link.getString("targetUri") + " " + link.getBoolean("isAutoAppLink") + " " + link.getString("promotionCode") + " "
                + link.getString("extras"));
        // The late fetch sends exactly once.
        assertEquals(2, payloads("CC_FB_ADS_DEEP_LINK").size());
    }

    @Test
    public void eachAppEventKeyLogsItsEventWithTheParametersTheCodeSets() {
        // One payload holds every field any event reads; each key picks only the fields its event
        // uses.
        String json = "{\"level\":\"7\",\"success\":1,\"contentData\":\"c\",\"contentId\":\"i\",\"contentType\":\"t\",\"currency\":\"USD\","
                + "\"price\":1.5,\"totalValue\":3,\"totalPrice\":2.5,\"ratingGiven\":4,\"maxRatingValue\":5,\"numItems\":6,"
                + "\"paymentInfoAvailable\":1,\"description\":\"d\",\"adType\":\"reward\",\"registrationMethod\":\"fb\",\"orderId\":\"o\","
                + "\"searchString\":\"s\"}";
        // The content, content-id and content-type trio shared by the product-style events.
        String content = "fb_content=c, fb_content_id=i, fb_content_type=t";
        // Each row is key, payload and expected "name valueToSum {params}", plus currency where
        // the event has one. The value is null for events logged without one. Otherwise the value
        // comes from price (1.5), totalValue (3), ratingGiven (4) or totalPrice (2.5), depending
        // on the event.
        String[][] cases = {
            {"NC_Facebook_LogAddPaymentInfoEvent", json, "fb_mobile_add_payment_info null {fb_success=1}"},
            {"NC_Facebook_LogAddToCartEvent", json, "fb_mobile_add_to_cart 1.5 {" + content + ", fb_currency=USD}"},
            {"NC_Facebook_LogAddToWishlistEvent", json, "fb_mobile_add_to_wishlist 1.5 {" + content + ", fb_currency=USD}"},
            {"NC_Facebook_LogSpendCreditsEvent", json, "fb_mobile_spent_credits 3.0 {" + content + "}"},
            {"NC_Facebook_LogAchieveLevelEvent", json, "fb_mobile_level_achieved null {fb_level=7}"},
            {"NC_Facebook_LogUnlockAchievementEvent", json, "fb_mobile_achievement_unlocked null {fb_description=d}"},
            {"NC_Facebook_LogAdClickEvent", json, "AdClick null {fb_ad_type=reward}"},
            {"NC_Facebook_LogRateEvent", json, "fb_mobile_rate 4.0 {" + content + ", fb_max_rating_value=5}"},
            {"NC_Facebook_LogCompleteRegistrationEvent", json, "fb_mobile_complete_registration 1.5 {fb_currency=USD, fb_registration_method=fb}"},
            {"NC_Facebook_LogSubscribeEvent", json, "Subscribe 1.5 {fb_currency=USD, fb_order_id=o}"},
            {"NC_Facebook_LogStartTrialEvent", json, "StartTrial 1.5 {fb_currency=USD, fb_order_id=o}"},
            {"NC_Facebook_LogInitiateCheckoutEvent", json,
                "fb_mobile_initiated_checkout 2.5 {" + content + ", fb_currency=USD, fb_num_items=6, fb_payment_info_available=1}"},
            {"NC_Facebook_LogViewContentEvent", json, "fb_mobile_content_view 1.5 {" + content + ", fb_currency=USD}"},
            {"NC_Facebook_LogSearchEvent", json, "fb_mobile_search null {" + content + ", fb_search_string=s, fb_success=1}"},
            {"NC_Facebook_LogCompleteTutorialEvent", json, "fb_mobile_tutorial_completion null {fb_content=c, fb_content_id=i, fb_success=1}"},
            {"NC_Facebook_LogEvent", "{\"eventToken\":\"spin\",\"count\":2,\"rate\":0.5}", "spin null {count=2, eventToken=spin, rate=0.5}"},
            {"NC_Facebook_PurchaseEvent", "{\"totalPrice\":\"4.99\",\"currency\":\"EUR\",\"valueToSum\":\"4.99\",\"sku\":\"coins_1\"}",
                "fb_mobile_purchase 4.99 {_valueToSum=4.99, fb_content=4.99, fb_currency=EUR, fb_order_id=coins_1} EUR"},
        };
        for (String[] c : cases) {
            send(c[0], c[1]);
            // The newest logged event is the one this key produced.
            AppEventsLogger.Event event = AppEventsLogger.EVENTS.get(AppEventsLogger.EVENTS.size() - 1);
            // Copying into a TreeMap sorts the parameters, so the expected text doesn't depend on
            // the order the code added them.
            Map<String, Object> params = new TreeMap<>();
            for (String key : event.params.keySet()) {
                params.put(key, event.params.get(key));
            }
            assertEquals(c[0], c[2], event.name + " " + event.valueToSum + " " + params + (event.currency != null ? " " + event.currency : ""));
        }
        // The event count equals the number of rows, so each key logs exactly one event and
        // nothing else is logged.
        assertEquals(cases.length, AppEventsLogger.EVENTS.size());
    }
}
