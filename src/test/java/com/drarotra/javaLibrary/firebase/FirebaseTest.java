/*
 * Checks that the Firebase keys reach the analytics, remote config and messaging SDKs and that
 * their answers come back through the bridge. lastEvent reads the newest analytics event. deliver
 * builds the messaging service with an intent, runs its start command and idles the looper, the
 * same way a push or a token refresh reaches the service. In the push test the push is delivered
 * before setBridge is called, yet the test still expects its payload to be recorded.
 */
package com.drarotra.javaLibrary.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.drarotra.host.AppTestCase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Firebase analytics, remote config, the push token and push messages. */
public class FirebaseTest extends AppTestCase {

    private static Pair<String, Bundle> lastEvent() {
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getLoggedEvents();
        // Throws if nothing has been logged yet.
        return events.get(events.size() - 1);
    }

    private static void deliver(String action, Bundle extras) {
        Intent intent = new Intent(action).putExtras(extras);
        // startCommand(0, 1) hands the intent to the service with no flags and start id 1. The
        // intent's action decides whether the extras are handled as a message or as a new token.
        Robolectric.buildService(CrazyCoinMessagingService.class, intent).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void firebaseKeysReachAnalyticsRemoteConfigAndToken() throws Exception {
        startActivity(new Intent());
        // Starting the activity alone logs app_open.
        assertEquals("app_open", lastEvent().first);
        setBridge();

        // eventToken becomes the event name. Strings, ints and doubles become parameters, but the
        // boolean vip is dropped.
        send("NC_Firebase_Track_Event", "{\"eventToken\":\"buy\",\"item\":\"coin\",\"count\":3,\"price\":1.5,\"vip\":true}");
        assertEquals("buy", lastEvent().first);
        Bundle params = lastEvent().second;
        assertEquals("coin", params.getString("item"));
        assertEquals(3, params.getInt("count"));
        assertEquals(1.5, params.getDouble("price"), 0);
        assertFalse(params.containsKey("vip"));

        // The level-up key logs level_up with level and character.
        send("NC_Firebase_UpLevell_Event", "{\"level\":4,\"character\":\"cat\"}");
        assertEquals("level_up", lastEvent().first);
        assertEquals(4, lastEvent().second.getInt("level"));
        assertEquals("cat", lastEvent().second.getString("character"));
        // A level-up without a character logs nothing, so the event count stays the same.
        int count = FirebaseAnalytics.getLoggedEvents().size();
        send("NC_Firebase_UpLevell_Event", "{\"level\":5}");
        assertEquals(count, FirebaseAnalytics.getLoggedEvents().size());

        FirebaseRemoteConfig.setRemoteValue("coins", "100");
        FirebaseRemoteConfig.setRemoteValue("mode", "fast");
        send("NC_Firebase_Fetch_RemoteConfig", "");
        // The payload holds exactly the two remote values, as strings.
        JSONObject config = new JSONObject(payloads("NC_Firebase_Fetch_RemoteConfig").get(0));
        assertEquals(2, config.length());
        assertEquals("100", config.get("coins"));
        assertEquals("fast", config.get("mode"));

        send("NC_Firebase_Fetch_Token", "");
        // A single Fetch_Token send leaves two equal payloads, and both equal the token handed to
        // Adjust.
        List<String> tokens = payloads("NC_Firebase_Fetch_Token");
        assertEquals(2, tokens.size());
        assertEquals(tokens.get(0), tokens.get(1));
        assertEquals(tokens.get(0), Adjust.getPushToken());
    }

    @Test
    public void pushMessagesAndNewTokensReachUnityThroughTheService() throws Exception {
        startActivity(new Intent());
        // The google.* and gcm.notification.* keys describe the message; "reward" is plain data.
        Bundle push = new Bundle();
        push.putString("from", "sender1");
        push.putString("google.message_id", "m1");
        push.putString("google.ttl", "60");
        push.putString("google.priority", "high");
        push.putString("gcm.notification.title", "Hi");
        push.putString("reward", "10");
        deliver("com.google.firebase.MESSAGING_EVENT", push);
        setBridge();

        List<String> pushes = payloads("CC_Firebase_CloundMessage");
        assertEquals(1, pushes.size());
        JSONObject message = new JSONObject(pushes.get(0));
        assertEquals("sender1", message.get("from"));
        assertEquals("m1", message.get("messageId"));
        // ttl becomes the number 60 and priority "high" becomes 1. The data key stays a string,
        // and the notification is sent as its text form.
        assertEquals(60, message.get("ttl"));
        assertEquals(1, message.get("priority"));
        assertEquals("10", message.get("reward"));
        assertEquals("Notification{title=Hi}", message.get("notification"));

        Bundle token = new Bundle();
        token.putString("token", "t-new");
        // A new token is sent on NC_Firebase_Fetch_Token and also handed to Adjust, and later
        // fetches return the same value.
        deliver("com.google.firebase.messaging.NEW_TOKEN", token);
        List<String> tokens = payloads("NC_Firebase_Fetch_Token");
        assertEquals("t-new", tokens.get(tokens.size() - 1));
        assertEquals("t-new", Adjust.getPushToken());
        send("NC_Firebase_Fetch_Token", "");
        tokens = payloads("NC_Firebase_Fetch_Token");
        assertEquals("t-new", tokens.get(tokens.size() - 1));
        assertEquals("t-new", Adjust.getPushToken());
    }
}
