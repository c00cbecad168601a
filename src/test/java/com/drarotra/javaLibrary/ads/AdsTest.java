/*
 * Drives the ads wrapper through NC_ADS_* keys and checks both the SDK settings it applies and the
 * CC_ADS_* messages it sends back. create starts the activity, installs the recorder and sends
 * NC_ADS_Create_ADS with reward unit r1, interstitial unit i1 and extra fields. Every test
 * therefore goes through the consent step, the SDK start and the first loads of both units.
 * Revenue and reward values are set on MaxRewardedAd before create, so they apply to the ads it
 * loads.
 */
package com.drarotra.javaLibrary.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.drarotra.host.AppTestCase;
import com.drarotra.javaLibrary.BaseJavaWrapper;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Consent, SDK start, and the reward and interstitial units' messages to Unity. */
public class AdsTest extends AppTestCase {
    /**
     * extra is spliced in after the unit ids and must begin with a comma when non-empty, e.g.
     * ",\"Muted\":1".
     */
    private void create(String extra) {
        startActivity(new Intent());
        setBridge();
        send("NC_ADS_Create_ADS", "{\"RewardUnitId\":\"r1\",\"InterstitialUnitId\":\"i1\"" + extra + "}");
    }

    @Test
    public void adsStartLoadShowRewardAndReportRevenue() throws Exception {
        MaxRewardedAd.setRevenue(0.25);
        MaxRewardedAd.setReward(5, "coins");
        create(",\"NeedShowAdsConsent\":0,\"UserId\":\"u1\",\"Muted\":1,\"DoNotSell\":0");
        assertTrue(AppLovinPrivacySettings.hasUserConsent());
        assertFalse(AppLovinPrivacySettings.isDoNotSell());
        // The SDK starts with both unit ids, interstitial first. Each unit's first load succeeds,
        // which gives two CC_ADS_Loaded_Succ messages.
        assertEquals(List.of("i1", "r1"), AppLovinSdk.getSettings().getInitializationAdUnitIds());
        assertTrue(AppLovinSdk.getSettings().getMuted());
        assertEquals("u1", AppLovinSdk.getUserIdentifier());
        assertEquals(2, payloads("CC_ADS_Loaded_Succ").size());

        BaseJavaWrapper bridge = BaseJavaWrapper.getInstance();
        assertTrue(bridge.GetBoolean("NC_ADS_ISReady", "r1"));
        send("NC_ADS_Show_ADS", "r1");
        // The click is simulated after the show; the messages for the 5-coin reward, display,
        // close and click follow once the looper runs.
        MaxRewardedAd.click("r1");
        idle();
        assertEquals(5, new JSONObject(payloads("CC_ADS_UserEarnedReward").get(0)).getInt("Amount"));
        assertEquals(1, payloads("CC_ADS_Display_Succ").size());
        assertEquals(1, payloads("CC_ADS_Close_Reward").size());
        assertEquals(1, payloads("CC_ADS_Click_Reward").size());
        assertEquals("Reward", new JSONObject(payloads("CC_ADS_Revenue_Reward").get(0)).getString("Type"));
        // With NoReportAdjust absent, the revenue of 0.25 is also tracked in Adjust, with the
        // applovin_max_sdk source and the unit id.
        AdjustAdRevenue revenue = Adjust.getTrackedAdRevenues().get(0);
        assertEquals("applovin_max_sdk", revenue.getSource());
        assertEquals(0.25, revenue.getRevenue(), 0);
        assertEquals("r1", revenue.getAdRevenueUnit());

        send("NC_ADS_Show_ADS", "i1");
        assertEquals("Interstitial", new JSONObject(payloads("CC_ADS_Revenue_Reward").get(1)).getString("Type"));
        // The key is used with its spelling as it stands, and an empty parameter is enough to open
        // the mediation debugger.
        send("NC_ADS_Lauch_TEST", "");
        assertTrue(AppLovinSdk.isMediationDebuggerShown());
    }

    @Test
    public void consentRunsBeforeTheSdkStartsOnce() {
        create("");
        assertTrue(AppLovinPrivacySettings.hasUserConsent());
        // A second create with a new unit is ignored: there are no new load messages, and the
        // initialization unit ids stay i1 and r1.
        send("NC_ADS_Create_ADS", "{\"RewardUnitId\":\"r2\",\"NeedShowAdsConsent\":0}");
        assertEquals(2, payloads("CC_ADS_Loaded_Succ").size());
        assertEquals(List.of("i1", "r1"), AppLovinSdk.getSettings().getInitializationAdUnitIds());
    }

    @Test
    public void aConsentErrorIsSentAndTheSdkStartsWithoutConsent() {
        UserMessagingPlatform.failNextConsentUpdate(FormError.ErrorCode.INTERNET_ERROR, "offline");
        create("");
        // The consent error reaches Unity as its code and message joined by ": ". The SDK still
        // starts, with consent not granted.
        assertEquals(List.of("2: offline"), payloads("CC_ADS_ConsentForm_Fail"));
        assertFalse(AppLovinPrivacySettings.hasUserConsent());
    }

    @Test
    public void aTimedOutConsentRequestAlsoStartsWithoutConsent() {
        UserMessagingPlatform.failNextConsentUpdate(FormError.ErrorCode.TIME_OUT, "slow");
        create("");
        assertFalse(AppLovinPrivacySettings.hasUserConsent());
    }

    @Test
    public void failedLoadsRetryWithBackoffAndNoReportAdjustKeepsRevenueFromAdjust() {
        MaxInterstitialAd.failLoads("i1", new MaxError(204, "no fill"));
        create(",\"NeedShowAdsConsent\":0,\"NoReportAdjust\":1");
        assertEquals(1, payloads("CC_ADS_Loaded_Fail").size());
        // The failed interstitial is retried after 2000 ms: at 1999 ms only the first failure
        // exists, and at 2000 ms the retry fails again. With failures cleared, the next retry
        // succeeds within the following 4000 ms.
        idleFor(1_999);
        assertEquals(1, payloads("CC_ADS_Loaded_Fail").size());
        idleFor(1);
        assertEquals(2, payloads("CC_ADS_Loaded_Fail").size());
        MaxInterstitialAd.failLoads("i1", null);
        idleFor(4_000);
        assertEquals(2, payloads("CC_ADS_Loaded_Succ").size());

        // Loading r1 again by key succeeds within a second, the third success overall.
        send("NC_ADS_Load_ADS", "r1");
        idleFor(1_000);
        assertEquals(3, payloads("CC_ADS_Loaded_Succ").size());
        send("NC_ADS_Show_ADS", "i1");
        // With NoReportAdjust set to 1, the revenue message still goes to Unity, but nothing is
        // tracked in Adjust.
        assertEquals(1, payloads("CC_ADS_Revenue_Reward").size());
        assertTrue(Adjust.getTrackedAdRevenues().isEmpty());
    }
}
