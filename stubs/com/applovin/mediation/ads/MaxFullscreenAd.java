// Shared part of the AppLovin MAX stand-ins MaxInterstitialAd and MaxRewardedAd: no network; callbacks are posted
// to the main looper. loadAd -> onAdLoaded (ready), or onAdLoadFailed while failLoads is set for the unit;
// showAd when ready -> onAdDisplayed, onAdRevenuePaid, (rewarded) onUserRewarded, onAdHidden; no longer ready.
// Test hooks (static, reached as MaxInterstitialAd.x or MaxRewardedAd.x): failLoads(String adUnitId, MaxError error)
// (null: loads succeed again), setRevenue(double), click(String adUnitId) (posts onAdClicked for the ad last shown
// on that unit), reset().
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

abstract class MaxFullscreenAd {
    static final Map<String, MaxFullscreenAd> ads = new HashMap<>();
    private static final Map<String, MaxError> loadErrors = new HashMap<>();
    private static double revenue;

    final String adUnitId;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;
    private MaxAd shown;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
        ads.put(adUnitId, this);
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) { this.revenueListener = revenueListener; }

    public boolean isReady() { return ready; }

    public void loadAd() {
        MaxError error = loadErrors.get(adUnitId);
        post(() -> {
            if (error != null) {
                listener.onAdLoadFailed(adUnitId, error);
            } else {
                ready = true;
                listener.onAdLoaded(ad(null));
            }
        });
    }

    public void showAd(String placement) {
        if (!ready) return;
        ready = false;
        MaxAd ad = ad(placement);
        shown = ad;
        MaxReward reward = MaxRewardedAd.reward;
        post(() -> listener.onAdDisplayed(ad));
        post(() -> { if (revenueListener != null) revenueListener.onAdRevenuePaid(ad); });
        if (this instanceof MaxRewardedAd) post(() -> ((MaxRewardedAdListener) listener).onUserRewarded(ad, reward));
        post(() -> listener.onAdHidden(ad));
    }

    private MaxAd ad(String placement) {
        double value = revenue;
        return new MaxAd() {
            public String getAdUnitId() { return adUnitId; }
            // Network name is always null here, where AppLovin MAX gives the name of the network
            // that served the ad.
            public String getNetworkName() { return null; }
            public double getRevenue() { return value; }
            public String getPlacement() { return placement; }
            public String getDspName() { return null; }
            public String getDspId() { return null; }
        };
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public static void failLoads(String adUnitId, MaxError error) {
        if (error == null) loadErrors.remove(adUnitId); else loadErrors.put(adUnitId, error);
    }

    public static void setRevenue(double value) { revenue = value; }

    public static void click(String adUnitId) {
        MaxFullscreenAd ad = ads.get(adUnitId);
        if (ad != null && ad.shown != null) post(() -> ad.listener.onAdClicked(ad.shown));
    }

    public static void reset() {
        ads.clear();
        loadErrors.clear();
        revenue = 0;
        MaxRewardedAd.reward = new MaxReward(0, "");
    }
}
