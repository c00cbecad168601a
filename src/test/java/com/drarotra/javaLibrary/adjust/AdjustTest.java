/*
 * Checks the Adjust wrapper through the bridge keys Unity sends. Adjust is configured for the
 * production environment when the Application starts, and it resumes with the activity. It
 * receives the same push token that goes to Unity under NC_Firebase_Fetch_Token, and pay and plain
 * events turn into AdjustEvent fields. Both attribution keys answer with a JSON object that
 * carries the advertising id.
 */
package com.drarotra.javaLibrary.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.drarotra.host.AppTestCase;
import com.drarotra.javaLibrary.BaseJavaWrapper;

import org.json.JSONObject;
import org.junit.Test;

/** Adjust's start, tracked events, the attribution answer and the push token. */
public class AdjustTest extends AppTestCase {
    @Test
    public void adjustStartsWithTheAppAndTracksEventsAndThePushToken() {
        assertEquals("production", Adjust.getConfig().getEnvironment());
        startActivity(new Intent());
        assertTrue(Adjust.isResumed());
        setBridge();
        // The payloads are read after setBridge, since only messages sent after it are recorded;
        // the token given to Adjust must equal the one sent to Unity.
        assertEquals(payloads("NC_Firebase_Fetch_Token").get(0), Adjust.getPushToken());

        // price arrives as a string and must become the numeric revenue 4.99; userId becomes the
        // callback id and orderId the order id.
        send("NC_Adjust_TrackPayEvent", "{\"eventToken\":\"pay\",\"price\":\"4.99\",\"priceDollar\":\"USD\",\"userId\":\"u1\",\"orderId\":\"o1\"}");
        // The plain event reads the user id from UserId, capitalised, unlike the pay event's
        // userId.
        send("NC_Adjust_TrackEvent", "{\"eventToken\":\"lvl\",\"UserId\":\"u2\"}");
        AdjustEvent pay = Adjust.getTrackedEvents().get(0);
        assertEquals(4.99, pay.getRevenue(), 0);
        assertEquals("USD", pay.getCurrency());
        assertEquals("u1", pay.getCallbackId());
        assertEquals("o1", pay.getOrderId());
        AdjustEvent event = Adjust.getTrackedEvents().get(1);
        assertEquals("lvl", event.getEventToken());
        assertEquals("u2", event.getCallbackId());
    }

    @Test
    public void attributionIsAPlaceholderUntilOneExists() throws Exception {
        startActivity(new Intent());
        BaseJavaWrapper bridge = BaseJavaWrapper.getInstance();
        // Before any attribution exists, the answer still parses as JSON, with an empty network
        // and a non-empty idfa.
        JSONObject placeholder = new JSONObject(bridge.GetString("NC_Adjust_GetAttributtion", ""));
        assertEquals("", placeholder.getString("network"));
        String adId = placeholder.getString("idfa");
        assertFalse(adId.isEmpty());

        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "net";
        // A NaN cost checks that the answer is still parseable JSON, since JSON has no literal for
        // NaN.
        attribution.costAmount = Double.NaN;
        Adjust.setAttribution(attribution);
        // This second key returns the same attribution object, now with the network that was set
        // and the unchanged advertising id.
        JSONObject answer = new JSONObject(bridge.GetString("NC_Adjust_GetGoogleAdId", ""));
        assertEquals("net", answer.getString("network"));
        assertEquals(adId, answer.getString("idfa"));
    }
}
