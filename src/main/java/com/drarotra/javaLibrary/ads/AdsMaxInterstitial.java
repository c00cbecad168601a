/*
 * Loads and shows one AppLovin MAX interstitial ad unit and relays each stage to Unity as a JSON
 * message through BaseJavaWrapper. The constructor creates the ad, registers this object as its
 * listener and starts the first load. The MaxAdListener callbacks then drive reloading: an
 * exponential-backoff delay after a load failure, counted by retryAttempt, and an immediate reload
 * after the ad is hidden or fails to display. Paid-revenue callbacks are reported to Adjust when
 * enabled and always sent to Unity. isReady tells whether a loaded ad is available for showAds.
 */
package com.drarotra.javaLibrary.ads;

import android.app.Activity;
import android.os.Handler;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.drarotra.javaLibrary.BaseJavaWrapper;
import com.drarotra.javaLibrary.tool.JavaDebug;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsMaxInterstitial implements MaxAdListener {
    private String TAG = AdsMaxInterstitial.class.getSimpleName();
    private String interstitialUnitId;
    private MaxInterstitialAd interstitialAd;
    /**
     * Counts consecutive load failures since the last success. onAdLoadFailed increments it,
     * onAdLoaded resets it to 0, and both delay formulas cap its exponent at 6.
     */
    private int retryAttempt;
    /**
     * Copied from the constructor's isReport and read inside the revenue listener on each payout.
     */
    private boolean _isReportAdjust = true;

    /**
     * revenueSource is the Adjust ad-revenue source. isReport controls only the Adjust report; the
     * Unity revenue message is sent either way.
     */
    public AdsMaxInterstitial(Activity act, String adUnitId, String revenueSource, boolean isReport) {
        _isReportAdjust = isReport;
        if (interstitialAd == null) {
            interstitialUnitId = adUnitId;
            interstitialAd = new MaxInterstitialAd(interstitialUnitId, act);
            // The listener is attached before loadAd so that the outcome of the first load reaches
            // onAdLoaded or onAdLoadFailed.
            interstitialAd.setListener(this);
            interstitialAd.loadAd();
            // Fields missing from the MaxAd fall back to empty strings and 0 revenue, so both
            // reports are still built from partial data.
            interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd maxAd) {
                    String adUnitIdSend = maxAd !=null && maxAd.getAdUnitId() != null ? maxAd.getAdUnitId() : "";
                    String networkName = maxAd !=null && maxAd.getNetworkName() != null ? maxAd.getNetworkName() : "";
                    double revenue = maxAd !=null ? maxAd.getRevenue() : 0;
                    String placement = maxAd !=null && maxAd.getPlacement() != null ? maxAd.getPlacement() : "";

                    if (_isReportAdjust) {
                        // Revenue always goes to Adjust in USD, tagged with the unit, network and
                        // placement of the ad.
                        AdjustAdRevenue adjustAdRevenueNew = new AdjustAdRevenue(revenueSource);
                        adjustAdRevenueNew.setRevenue(revenue, "USD");
                        adjustAdRevenueNew.setAdRevenueUnit(adUnitIdSend);
                        adjustAdRevenueNew.setAdRevenueNetwork(networkName);
                        adjustAdRevenueNew.setAdRevenuePlacement(placement);
                        Adjust.trackAdRevenue(adjustAdRevenueNew);
                    }
                    try {
                        JSONObject openResultJsonNew = new JSONObject();
                        openResultJsonNew.put("revenue", revenue);
                        openResultJsonNew.put("NetworkName", networkName);
                        openResultJsonNew.put("Placement", placement);
                        openResultJsonNew.put("AdUnitId", adUnitIdSend);
                        openResultJsonNew.put("Type", "Interstitial");
                        openResultJsonNew.put("Currency", "USD");
                        String messageNew = openResultJsonNew.toString();
                        // Unity gets revenue, network, placement, unit id, Type "Interstitial" and
                        // Currency "USD"; a JSON error skips only this message, after the Adjust
                        // report has already been sent.
                        BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_ADS_Revenue_Reward", messageNew);
                        JavaDebug.Log(TAG, "AdsWrapper AdsMaxInterstitial onAdRevenuePaid:" + messageNew);
                    } catch (Exception ex) {
                        JavaDebug.error(TAG, "AdsWrapper AdsMaxReward onAdRevenuePaid error:" + ex.getMessage());
                    }
                }
            });
        } else {
            JavaDebug.error(TAG, "AdsWrapper AdsMaxInterstitial null == interstitialAd:");
        }
    }

    /**
     * Schedules a reload after 2^min(6, retryAttempt) seconds without changing retryAttempt: 0
     * failures gives 1 s, 3 gives 8 s, 6 or more gives 64 s. new Handler() binds to the Looper of
     * the calling thread, so the caller's thread must have one, such as the main thread.
     */
    public void loadAd() {
        if (interstitialAd != null) {
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    JavaDebug.Log(TAG, "AdsWrapper AdsMaxInterstitial loadAd rewardedAd.loadAd():");
                    interstitialAd.loadAd();
                }
            }, delayMillis);
        } else {
            JavaDebug.error(TAG, "AdsWrapper AdsMaxInterstitial loadAd null != rewardedAd:");
        }
    }

    /**
     * False when no ad object exists; otherwise the readiness flag reported by MAX.
     */
    public boolean isReady() {
        boolean result = false;
        if (interstitialAd != null) {
            result = interstitialAd.isReady();
        }
        JavaDebug.Log(TAG, "AdsWrapper AdsMaxInterstitial isReady result:" + result);
        return result;
    }

    public void showAds(String placementName) {
        if (interstitialAd != null) {
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxInterstitial null != rewardedAd placementName:" + placementName);
            interstitialAd.showAd(placementName);
        } else {
            JavaDebug.error(TAG, "AdsWrapper AdsMaxInterstitial null == rewardedAd");
        }
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // A success ends the failure streak, so the next backoff starts again at 1 s in loadAd or
        // 2 s in onAdLoadFailed.
        retryAttempt = 0;

        // The load, display, click and close messages share one shape: AdUnitId, DspName and
        // DspId, each an empty string when missing.
        String adUnitIdSend = maxAd !=null && maxAd.getAdUnitId() != null ? maxAd.getAdUnitId() : "";
        String dspName = maxAd !=null && maxAd.getDspName() != null ? maxAd.getDspName() : "";
        String dspId = maxAd !=null && maxAd.getDspId() != null ? maxAd.getDspId() : "";

        try {
            JSONObject openResultJson = new JSONObject();
            openResultJson.put("AdUnitId", adUnitIdSend);
            openResultJson.put("DspName", dspName);
            openResultJson.put("DspId", dspId);
            String message = openResultJson.toString();
            BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_ADS_Loaded_Succ", message);
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxInterstitial onAdLoaded maxAd.getAdUnitId()::" + message);
        } catch (JSONException e) {
            JavaDebug.error(TAG, "AdsWrapper AdsMaxInterstitial onAdLoaded e:" + e.getMessage());
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        // Retry with exponential backoff, capped at 64 seconds
        retryAttempt++;
        // retryAttempt is raised before the delay is computed, so the first failure waits 2^1 = 2
        // s, the fifth 32 s, and the seventh min(6,7)=6 → 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The result of the reload comes back through onAdLoaded or onAdLoadFailed, which
                // either resets the count or schedules the next, longer retry.
                interstitialAd.loadAd();
            }
        }, delayMillis);

        try {
            JSONObject openResultJson = new JSONObject();
            // The failure message carries only the unit id passed to the callback, because no
            // MaxAd is given for a failed load.
            openResultJson.put("AdUnitId", adUnitId);
            String message = openResultJson.toString();
            BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_ADS_Loaded_Fail", message);
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxInterstitial onAdLoadFailed maxAd.getAdUnitId()::" + message);
        } catch (JSONException e) {
            JavaDebug.error(TAG, "AdsWrapper AdsMaxInterstitial onAdLoadFailed e:" + e.getMessage());
        }

        if (null != maxError) {
            JavaDebug.error(TAG, "AdsWrapper AdsMaxInterstitial onAdLoadFailed MaxError:" + maxError.getCode() + ":" + maxError.getMessage() + ",toString:" + maxError.toString());
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // Reloads at once, with no backoff and no change to retryAttempt, so a new ad replaces the
        // one that could not be shown.
        interstitialAd.loadAd();

        String adUnitIdSend = maxAd !=null && maxAd.getAdUnitId() != null ? maxAd.getAdUnitId() : "";
        String dspName = maxAd !=null && maxAd.getDspName() != null ? maxAd.getDspName() : "";
        String dspId = maxAd !=null && maxAd.getDspId() != null ? maxAd.getDspId() : "";

        try {
            JSONObject openResultJson = new JSONObject();
            openResultJson.put("AdUnitId", adUnitIdSend);
            openResultJson.put("DspName", dspName);
            openResultJson.put("DspId", dspId);
            String message = openResultJson.toString();
            BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_ADS_Display_Fail", message);
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxInterstitial onAdDisplayFailed maxAd.getAdUnitId()::" + message);
        } catch (JSONException e) {
            JavaDebug.error(TAG, "AdsWrapper AdsMaxInterstitial onAdDisplayFailed e:" + e.getMessage());
        }
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        String adUnitIdSend = maxAd !=null && maxAd.getAdUnitId() != null ? maxAd.getAdUnitId() : "";
        String dspName = maxAd !=null && maxAd.getDspName() != null ? maxAd.getDspName() : "";
        String dspId = maxAd !=null && maxAd.getDspId() != null ? maxAd.getDspId() : "";

        try {
            JSONObject openResultJson = new JSONObject();
            openResultJson.put("AdUnitId", adUnitIdSend);
            openResultJson.put("DspName", dspName);
            openResultJson.put("DspId", dspId);
            String message = openResultJson.toString();
            BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_ADS_Display_Succ", message);
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxInterstitial onAdDisplayed maxAd.getAdUnitId()::" + message);
        } catch (JSONException e) {
            JavaDebug.error(TAG, "AdsWrapper AdsMaxInterstitial onAdDisplayed e:" + e.getMessage());
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        String adUnitIdSend = maxAd !=null && maxAd.getAdUnitId() != null ? maxAd.getAdUnitId() : "";
        String dspName = maxAd !=null && maxAd.getDspName() != null ? maxAd.getDspName() : "";
        String dspId = maxAd !=null && maxAd.getDspId() != null ? maxAd.getDspId() : "";

        try {
            JSONObject openResultJson = new JSONObject();
            openResultJson.put("AdUnitId", adUnitIdSend);
            openResultJson.put("DspName", dspName);
            openResultJson.put("DspId", dspId);
            String message = openResultJson.toString();
            // Clicks reach Unity under the key CC_ADS_Click_Reward.
            BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_ADS_Click_Reward", message);
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxInterstitial onAdClicked maxAd.getAdUnitId()::" + message);
        } catch (JSONException e) {
            JavaDebug.error(TAG, "AdsWrapper AdsMaxInterstitial onAdClicked e:" + e.getMessage());
        }
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // Closing the ad starts loading the next one at once so one can be ready for the next
        // showAds; the close is reported as CC_ADS_Close_Reward.
        interstitialAd.loadAd();

        String adUnitIdSend = maxAd !=null && maxAd.getAdUnitId() != null ? maxAd.getAdUnitId() : "";
        String dspName = maxAd !=null && maxAd.getDspName() != null ? maxAd.getDspName() : "";
        String dspId = maxAd !=null && maxAd.getDspId() != null ? maxAd.getDspId() : "";

        try {
            JSONObject openResultJson = new JSONObject();
            openResultJson.put("AdUnitId", adUnitIdSend);
            openResultJson.put("DspName", dspName);
            openResultJson.put("DspId", dspId);
            String message = openResultJson.toString();
            BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_ADS_Close_Reward", message);
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxInterstitial onAdHidden maxAd.getAdUnitId()::" + message);
        } catch (JSONException e) {
            JavaDebug.error(TAG, "AdsWrapper AdsMaxInterstitial onAdHidden e:" + e.getMessage());
        }
    }
}
