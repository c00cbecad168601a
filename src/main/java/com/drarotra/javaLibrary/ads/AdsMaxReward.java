/*
 * Wraps one AppLovin MAX rewarded ad unit and relays its lifecycle to Unity. The constructor gets
 * the MaxRewardedAd for the unit, registers this object as its listener, starts the first load and
 * attaches a revenue listener. Each callback turns the ad's unit id, DSP name and DSP id (null
 * becomes an empty string) into a JSON string and passes it to BaseJavaWrapper under a fixed event
 * name. retryAttempt is shared backoff state: a load failure raises it, a successful load resets
 * it, and both loadAd and onAdLoadFailed derive their delay from it.
 */
package com.drarotra.javaLibrary.ads;

import android.app.Activity;
import android.os.Handler;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.drarotra.javaLibrary.BaseJavaWrapper;
import com.drarotra.javaLibrary.tool.JavaDebug;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsMaxReward implements MaxRewardedAdListener {

    private String TAG = AdsMaxReward.class.getSimpleName();
    private MaxRewardedAd rewardedAd;
    /**
     * Set once in the constructor and read on every paid impression. When false, revenue is not
     * sent to Adjust, but the Unity revenue message is still sent.
     */
    private boolean _isReportAdjust = true;
    /**
     * Starts at 0, is incremented on each load failure and reset in onAdLoaded. It feeds the
     * exponent of the retry delay, which is capped at 6.
     */
    private int retryAttempt;
    private String rewardUnitId;

    public AdsMaxReward(Activity activity, String rewardUnitId, String revenueSource, boolean isReportAdjust) {
        _isReportAdjust = isReportAdjust;
        if (rewardedAd == null) {
            this.rewardUnitId = rewardUnitId;
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward rewardedAd.rewardUnitId:" + this.rewardUnitId);
            // The unit id and activity given here select the ad object that every later load, show
            // and readiness check goes through.
            rewardedAd = MaxRewardedAd.getInstance(rewardUnitId, activity);
            rewardedAd.setListener(this);

            // Load the first ad
            rewardedAd.loadAd();
            // Runs once per paid impression. Revenue defaults to 0 and the strings to empty, so
            // the JSON always carries all four ad fields even when ad is null.
            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    double revenue = 0;
                    String NetworkName = "";
                    String Placement = "";
                    String AdUnitId = "";
                    if (null != ad) {
                        AdUnitId = (null == ad.getAdUnitId() ? "" : ad.getAdUnitId());
                        NetworkName = (null == ad.getNetworkName() ? "" : ad.getNetworkName());
                        Placement = (null == ad.getPlacement() ? "" : ad.getPlacement());
                        revenue = ad.getRevenue();
                    }
                    if (_isReportAdjust) {
                        // revenueSource comes from the constructor argument. Revenue is always
                        // tagged as USD, matching the Currency field sent to Unity.
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue(revenueSource);
                        adRevenue.setRevenue(revenue, "USD");
                        adRevenue.setAdRevenueUnit(AdUnitId);
                        adRevenue.setAdRevenueNetwork(NetworkName);
                        adRevenue.setAdRevenuePlacement(Placement);
                        Adjust.trackAdRevenue(adRevenue);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("revenue", revenue);
                        jsonObject.put("NetworkName", NetworkName);
                        jsonObject.put("Placement", Placement);
                        jsonObject.put("AdUnitId", AdUnitId);
                        jsonObject.put("Type", "Reward");
                        jsonObject.put("Currency", "USD");
                        String value = jsonObject.toString();
                        // Unity receives this event whether or not Adjust reporting is enabled.
                        BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_ADS_Revenue_Reward", value);
                        JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward onAdRevenuePaid report adjust succ:" + value);
                    } catch (Exception e) {
                        JavaDebug.error(TAG, "AdsWrapper AdsMaxReward onUserRewarded error:" + e.getMessage());
                    }
                }
            });
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward rewardedAd.loadAd():");
        } else {
            JavaDebug.error(TAG, "AdsWrapper AdsMaxReward iAdsMaxReward != null:");
        }
    }

    /**
     * This method only reads retryAttempt and never changes it, so the delay reflects past
     * failures. With 0 failures the wait is 1 s, with 3 failures 8 s, and with 10 failures min(6,
     * 10) = 6 gives 64 s. There is always at least a 1 s wait before loading.
     */
    public void loadAd() {
        if (null != rewardedAd) {
            // Delay the load exponentially by the current retry count, up to 64 seconds.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

            // A no-argument Handler binds to the calling thread's Looper, so this must be called
            // from a thread that has one, such as the main thread. Otherwise the Handler
            // constructor throws.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward loadAd rewardedAd.loadAd():");
                    rewardedAd.loadAd();
                }
            }, delayMillis );
        } else {
            JavaDebug.error(TAG, "AdsWrapper AdsMaxReward loadAd null != rewardedAd:");
        }
    }

    /**
     * Returns false when there is no ad object; otherwise it reports the SDK's own readiness.
     */
    public boolean isReady() {
        boolean readyResult = false;
        if (null != rewardedAd) {
            readyResult = rewardedAd.isReady();
        }
        JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward isReady result:" + readyResult);
        return readyResult;
    }
    /**
     * Readiness is checked again here. When no ad is ready, the method only logs, and no Unity
     * message follows, so the caller gets no display or close event for that attempt.
     */
    public void showAds(String placementName) {
        if (null != rewardedAd && rewardedAd.isReady()) {
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward null != rewardedAd placementName:" + placementName);
            rewardedAd.showAd(placementName);
        } else {
            JavaDebug.error(TAG, "AdsWrapper AdsMaxReward null == rewardedAd");
        }
    }

    /**
     * Called by the SDK when a load succeeds. Sends CC_ADS_Loaded_Succ with the unit and DSP
     * fields.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        // Reset retry attempt
        retryAttempt = 0;
        String AdUnitId = "";
        String DspName = "";
        String DspId = "";
        if (null != ad) {
            AdUnitId = (null == ad.getAdUnitId() ? "" : ad.getAdUnitId());
            DspName = (null == ad.getDspName() ? "" : ad.getDspName());
            DspId = (null == ad.getDspId() ? "" : ad.getDspId());
        }
        try {
            JSONObject value = new JSONObject();
            value.put("AdUnitId", AdUnitId);
            value.put("DspName", DspName);
            value.put("DspId", DspId);
            String s = value.toString();
            BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_ADS_Loaded_Succ", s);
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward onAdLoaded maxAd.getAdUnitId()::" + s);
        } catch (JSONException e) {
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward onAdLoaded e:" + e.getMessage());
        }

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Rewarded ad failed to load
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        retryAttempt++;
        // The counter is incremented before the delay is computed, so the first failure waits 2 s,
        // the second 4 s, and the sixth and every later one 64 s. The cap keeps Math.pow small, so
        // the long conversion cannot overflow.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This uses the SDK object directly rather than loadAd(), which would recompute
                // the delay and wait a second time.
                rewardedAd.loadAd();
            }
        }, delayMillis);
        try {
            JSONObject value = new JSONObject();
            // Only the unit id is available on a load failure, so this message has no DSP fields,
            // unlike the other events.
            value.put("AdUnitId", adUnitId);
            String s = value.toString();
            BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_ADS_Loaded_Fail", s);
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward onAdLoadFailed maxAd.getAdUnitId()::" + s);
        } catch (JSONException e) {
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward onAdLoadFailed e:" + e.getMessage());
        }
        if (null != error) {
            JavaDebug.error(TAG, "AdsWrapper AdsMaxReward onAdLoadFailed MaxError:" + error.getCode() + ":" + error.getMessage() + ",toString:" + error.toString());
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Reloads at once, without backoff and without touching retryAttempt, so the next ad
        // starts loading right after a failed show.
        rewardedAd.loadAd();
        String AdUnitId = "";
        String DspName = "";
        String DspId = "";
        if (null != ad) {
            AdUnitId = (null == ad.getAdUnitId() ? "" : ad.getAdUnitId());
            DspName = (null == ad.getDspName() ? "" : ad.getDspName());
            DspId = (null == ad.getDspId() ? "" : ad.getDspId());
        }
        try {
            JSONObject value = new JSONObject();
            value.put("AdUnitId", AdUnitId);
            value.put("DspName", DspName);
            value.put("DspId", DspId);
            String s = value.toString();
            BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_ADS_Display_Fail", s);
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward onAdDisplayFailed maxAd.getAdUnitId()::" + s);
        } catch (JSONException e) {
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward onAdDisplayFailed e:" + e.getMessage());
        }
        if (null != error) {
            JavaDebug.error(TAG, "AdsWrapper AdsMaxReward onAdDisplayFailed MaxError::" + error.getCode() + ":" + error.getMessage());
        }
    }

    /**
     * Sends CC_ADS_Display_Succ when the ad appears. The ad field defaults are the same as in the
     * other callbacks.
     */
    @Override
    public void onAdDisplayed(MaxAd ad) {
        String AdUnitId = "";
        String DspName = "";
        String DspId = "";
        if (null != ad) {
            AdUnitId = (null == ad.getAdUnitId() ? "" : ad.getAdUnitId());
            DspName = (null == ad.getDspName() ? "" : ad.getDspName());
            DspId = (null == ad.getDspId() ? "" : ad.getDspId());
        }

        try {
            JSONObject value = new JSONObject();
            value.put("AdUnitId", AdUnitId);
            value.put("DspName", DspName);
            value.put("DspId", DspId);
            String s = value.toString();
            BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_ADS_Display_Succ", s);
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward onAdDisplayed maxAd.getAdUnitId()::" + s);
        } catch (JSONException e) {
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward onAdDisplayed e:" + e.getMessage());
        }
    }

    /**
     * Sends CC_ADS_Click_Reward each time the SDK reports a click, so several clicks on one ad
     * give several messages.
     */
    @Override
    public void onAdClicked(MaxAd ad) {
        String AdUnitId = "";
        String DspName = "";
        String DspId = "";
        if (null != ad) {
            AdUnitId = (null == ad.getAdUnitId() ? "" : ad.getAdUnitId());
            DspName = (null == ad.getDspName() ? "" : ad.getDspName());
            DspId = (null == ad.getDspId() ? "" : ad.getDspId());
        }
        try {
            JSONObject value = new JSONObject();
            value.put("AdUnitId", AdUnitId);
            value.put("DspName", DspName);
            value.put("DspId", DspId);
            String s = value.toString();
            BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_ADS_Click_Reward", s);
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward onAdClicked maxAd.getAdUnitId()::" + s);
        } catch (JSONException e) {
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward onAdClicked e:" + e.getMessage());
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Starts the next load as soon as the shown ad closes, so a new ad can be ready for the
        // following showAds call. The close event goes to Unity after the load is started.
        rewardedAd.loadAd();
        String AdUnitId = "";
        String DspName = "";
        String DspId = "";
        if (null != ad) {
            AdUnitId = (null == ad.getAdUnitId() ? "" : ad.getAdUnitId());
            DspName = (null == ad.getDspName() ? "" : ad.getDspName());
            DspId = (null == ad.getDspId() ? "" : ad.getDspId());
        }
        try {
            JSONObject value = new JSONObject();
            value.put("AdUnitId", AdUnitId);
            value.put("DspName", DspName);
            value.put("DspId", DspId);
            String s = value.toString();
            BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_ADS_Close_Reward", s);
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward onAdHidden maxAd.getAdUnitId()::" + s);
        } catch (JSONException e) {
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward onAdHidden e:" + e.getMessage());
        }
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        String AdUnitId = "";
        String DspName = "";
        String DspId = "";
        if (null != ad) {
            AdUnitId = (null == ad.getAdUnitId() ? "" : ad.getAdUnitId());
            DspName = (null == ad.getDspName() ? "" : ad.getDspName());
            DspId = (null == ad.getDspId() ? "" : ad.getDspId());
        }

        // Amount stays 0 and Label stays empty when no reward object is given.
        int Amount = 0;
        String Label = "";
        if (null != reward) {
            Amount = reward.getAmount();
            Label = reward.getLabel();
        }
        try {
            JSONObject value = new JSONObject();
            value.put("AdUnitId", AdUnitId);
            value.put("DspName", DspName);
            value.put("DspId", DspId);
            value.put("Amount", Amount);
            // If getLabel returns null, Android's JSONObject.put removes the key, so Label may be
            // missing from the message instead of being empty.
            value.put("Label", Label);
            String s = value.toString();
            BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_ADS_UserEarnedReward", s);
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward onUserRewarded maxAd.getAdUnitId()::" + s);
        } catch (JSONException e) {
            JavaDebug.Log(TAG, "AdsWrapper AdsMaxReward onUserRewarded e:" + e.getMessage());
        }

    }

    /**
     * Video start and completion send no Unity message; only the reward, display and close
     * callbacks report progress.
     */
    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }
}
