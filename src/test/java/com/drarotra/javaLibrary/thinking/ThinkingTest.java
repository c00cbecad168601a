/*
 * Checks that every NC_Thinking_* key reaches the ThinkingData SDK and that the getters read its
 * state. Events are read from the SDK's trackedEvents list, and user properties from the instance
 * sharedInstance returns for the app id. The order of calls matters: login, identify, super
 * properties and time offset all shape the event tracked after them. Switching the app id changes
 * which instance later calls touch. The second test removes the wrapper's _instance so that every
 * key runs as it would before initApplication.
 */
package com.drarotra.javaLibrary.thinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.drarotra.host.AppTestCase;
import com.drarotra.javaLibrary.BaseJavaWrapper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Every NC_Thinking_* key reaches the ThinkingData SDK that the Application's start made. */
public class ThinkingTest extends AppTestCase {
    private final BaseJavaWrapper bridge = BaseJavaWrapper.getInstance();

    private static JSONObject lastEvent() {
        List<JSONObject> events = ThinkingAnalyticsSDK.trackedEvents;
        // Throws if nothing has been tracked.
        return events.get(events.size() - 1);
    }

    @Test
    public void thinkingKeysReachTheSdk() throws Exception {
        startActivity(new Intent());
        send("NC_Thinking_Login", "acc1");
        send("NC_Thinking_Identify", "u42");
        send("NC_Thinking_SuperProperties", "{\"channel\":\"gp\"}");
        // Sets the time to 1000000000000 ms; the tracked event's #time must fall within 60000 ms
        // of it.
        send("NC_Thinking_SetTime", "1000000000000");
        send("NC_Thinking_Track", "{\"eventToken\":\"spin\",\"bet\":5}");
        JSONObject event = lastEvent();
        assertEquals("YOUR_THINKING_APP_ID", event.get("#app_id"));
        assertEquals("spin", event.get("#event_name"));
        assertEquals("acc1", event.get("#account_id"));
        assertEquals("u42", event.get("#distinct_id"));
        assertTrue(Math.abs(event.getLong("#time") - 1000000000000L) < 60000);
        // Exactly two properties: the super property channel plus bet. eventToken becomes
        // #event_name and is not kept as a property.
        JSONObject properties = event.getJSONObject("properties");
        assertEquals(2, properties.length());
        assertEquals("gp", properties.get("channel"));
        assertEquals(5, properties.get("bet"));

        send("NC_Thinking_UserInfo", "{\"level\":1}");
        // SetOnce keeps level 1 from UserInfo and sets first to "a". The later SetOnce with "b"
        // changes nothing.
        send("NC_Thinking_UserSetOnce", "{\"level\":2,\"first\":\"a\"}");
        send("NC_Thinking_UserSetOnce", "{\"first\":\"b\"}");
        // The same app id leads to the instance the wrapper used, so its user properties reflect
        // the calls above.
        JSONObject user = ThinkingAnalyticsSDK.sharedInstance(RuntimeEnvironment.getApplication(), "YOUR_THINKING_APP_ID", "").userProperties();
        assertEquals(1, user.get("level"));
        assertEquals("a", user.get("first"));

        // The getters answer the current distinct id and the super properties as JSON.
        assertEquals("u42", bridge.GetString("NC_Thinking_DistinctId", ""));
        assertEquals("gp", new JSONObject(bridge.GetString("NC_Thinking_Properties", "")).get("channel"));

        // After the switch, tracking and identify act on app2, and the distinct id getter returns
        // app2's id.
        send("NC_Thinking_SwitchAppId", "app2");
        send("NC_Thinking_Identify", "v7");
        send("NC_Thinking_Track", "{\"eventToken\":\"win\"}");
        assertEquals("app2", lastEvent().get("#app_id"));
        assertEquals("v7", lastEvent().get("#distinct_id"));
        assertEquals("v7", bridge.GetString("NC_Thinking_DistinctId", ""));
    }

    @Test
    public void callsBeforeInitOrWithBadJsonDoNothing() throws Exception {
        // With _instance cleared, track does nothing and both getters return an empty string.
        setStatic("com.drarotra.javaLibrary.thinking.ThinkingWrapper", "_instance", null);
        send("NC_Thinking_Track", "{\"eventToken\":\"spin\"}");
        assertEquals("", bridge.GetString("NC_Thinking_DistinctId", ""));
        assertEquals("", bridge.GetString("NC_Thinking_Properties", ""));

        ThinkingWrapper.getInstance().initApplication(RuntimeEnvironment.getApplication());
        // After initApplication, a payload that isn't valid JSON tracks no event.
        send("NC_Thinking_Track", "{bad");
        assertTrue(ThinkingAnalyticsSDK.trackedEvents.isEmpty());
    }
}
