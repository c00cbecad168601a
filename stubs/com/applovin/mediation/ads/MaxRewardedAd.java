// Stand-in for AppLovin MAX's MaxRewardedAd: one instance per unit id; behaviour and test hooks in MaxFullscreenAd,
// plus the hook setReward(int amount, String label) for the reward of later shows (else amount 0, label "").
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxFullscreenAd {
    static MaxReward reward = new MaxReward(0, "");

    private MaxRewardedAd(String adUnitId) { super(adUnitId); }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxFullscreenAd ad = ads.get(adUnitId);
        return ad instanceof MaxRewardedAd ? (MaxRewardedAd) ad : new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) { this.listener = listener; }

    public static void setReward(int amount, String label) { reward = new MaxReward(amount, label); }
}
