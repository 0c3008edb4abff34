package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.StandInAd;

/**
 * Stand-in for the Yandex Mobile Ads rewarded ad (an ad service, not served by the registries
 * here): it loads at once, and a shown ad plays through and pays its reward.
 */
public class RewardedAd extends StandInAd {
    private RewardedAdEventListener listener;

    public RewardedAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onAdLoaded();
    }

    @Override
    protected void onPlayed() {
        listener.onAdShown();
        listener.onImpression(null);
        listener.onRewarded(new Reward() {
        });
        listener.onAdDismissed();
    }
}
