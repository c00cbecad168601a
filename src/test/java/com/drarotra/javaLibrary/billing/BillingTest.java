/*
 * Runs the billing wrapper against a BillingClient whose products, purchases and flow outcomes
 * each test sets up through static calls. Load requests answer once per product type with a JSON
 * array of the products found. Purchase flows report a start and a completion. Owned purchases are
 * sent again under CC_BILING_Delivery until consumed, and a dropped connection is re-established
 * after a delay.
 */
package com.drarotra.javaLibrary.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.drarotra.host.AppTestCase;
import com.unity3d.player.CrazyCoinBaseActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Products, purchase flows, redelivery and reconnects of the billing client. */
public class BillingTest extends AppTestCase {
    private static final String INAPP = BillingClient.ProductType.INAPP;

    @Test
    public void productsLoadAndFlowsEndCancelledOrPaid() throws Exception {
        // Prices are given in micros: 990000 becomes the priceNum "0.99" and 4990000 becomes
        // "4.99", and USD is shown as the symbol "$".
        BillingClient.addProduct("a", "A", "one", 990000, "USD");
        BillingClient.addSubscription("s", "S", "sub", "offer-1", 4990000, "USD");
        BillingClient.addSubscription("s", "S", "sub", "offer-2", 9990000, "USD");
        startActivity(new Intent());
        setBridge();
        assertTrue(BillingWrapper.getInstance().isSetupComplete());

        // Of the in-app skus only a is known, so the first answer has one entry and b is left out.
        // The subscription answer has one entry per offer of s.
        send("NC_Billing_LoadProduct", "{\"inappSkus\":\"a,b\",\"subsSkus\":\"s\"}");
        List<String> loads = payloads("CC_BILLING_LoadProduct_Complete");
        assertEquals(2, loads.size());
        JSONObject a = new JSONArray(loads.get(0)).getJSONObject(0);
        assertEquals(1, new JSONArray(loads.get(0)).length());
        assertEquals("0.99", a.getString("priceNum"));
        assertEquals("$", a.getString("priceDollar"));
        JSONArray subs = new JSONArray(loads.get(1));
        assertEquals("4.99", subs.getJSONObject(0).getString("priceNum"));
        assertEquals("9.99", subs.getJSONObject(1).getString("priceNum"));

        // Without payNextFlow the flow ends unpaid and is reported as "failed:" followed by code 1
        // and an underscore.
        send("NC_Billing_Pay", "{\"sku\":\"a\",\"extraData\":\"x\"}");
        assertEquals(1, payloads("CC_BILLING_PurchaseStart").size());
        assertTrue(payloads("CC_BILLING_PurchaseComplete").get(0).startsWith("failed:1_"));

        BillingClient.payNextFlow();
        send("NC_Billing_Sub", "{\"sku\":\"s\",\"extraData\":\"x\"}");
        JSONObject paid = new JSONObject(payloads("CC_BILLING_PurchaseComplete").get(1));
        assertEquals("s", paid.getString("sku"));
        JSONObject original = new JSONObject(paid.getString("originalJson"));
        assertTrue(original.getBoolean("acknowledged"));
        assertEquals("x", original.getString("obfuscatedAccountId"));
    }

    @Test
    public void ownedPurchasesAreRedeliveredOnRestoreAndResumeUntilConsumed() throws Exception {
        ActivityController<CrazyCoinBaseActivity> controller = startActivity(new Intent());
        setBridge();
        Purchase owned = BillingClient.addPurchase("a", INAPP, Purchase.PurchaseState.PURCHASED, false);
        // Restore delivers an owned, unacknowledged purchase together with its token.
        send("NC_Billing_RestoreOrder", "");
        assertEquals(owned.getPurchaseToken(), new JSONObject(payloads("CC_BILING_Delivery").get(0)).getString("token"));

        // Pausing and resuming the activity delivers the same purchase again, making two messages.
        controller.pause().resume();
        idle();
        assertEquals(2, payloads("CC_BILING_Delivery").size());

        send("NC_Billing_Consume", owned.getPurchaseToken());
        Purchase other = BillingClient.addPurchase("b", INAPP, Purchase.PurchaseState.PURCHASED, true);
        // Once a is consumed and b, already acknowledged, is consumed through the token key,
        // restore finds nothing to deliver and the count stays 2.
        send("NC_Billing_Consume_Token", other.getPurchaseToken());
        send("NC_Billing_RestoreOrder", "");
        assertEquals(2, payloads("CC_BILING_Delivery").size());
    }

    @Test
    public void badJsonFailsAndAnUnknownSkuEndsInTheTipsDialog() {
        startActivity(new Intent());
        setBridge();
        send("NC_Billing_Pay", "not json");
        // Unparseable JSON completes with a "failed:-22_" payload and starts no flow.
        assertTrue(payloads("CC_BILLING_PurchaseComplete").get(0).startsWith("failed:-22_"));

        send("NC_Billing_Pay", "{\"sku\":\"nope\"}");
        // An unknown sku starts no flow; instead the error appears in a dialog whose message
        // carries code 2.
        assertTrue(payloads("CC_BILLING_PurchaseStart").isEmpty());
        assertEquals("Google Play services error: 2",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aLostConnectionIsRetriedAfterTheBackoff() {
        startActivity(new Intent());
        // After the connection drops, reconnection waits 15000 ms: setup is still incomplete at
        // 14999 ms and complete at 15000 ms.
        BillingClient.dropConnection();
        idleFor(14_999);
        assertFalse(BillingWrapper.getInstance().isSetupComplete());
        idleFor(1);
        assertTrue(BillingWrapper.getInstance().isSetupComplete());
    }
}
