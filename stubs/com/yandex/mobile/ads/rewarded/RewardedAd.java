package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequest;

/**
 * Stand-in for the Yandex Mobile Ads rewarded ad (an ad service, not served by the registries
 * here): every request loads on the next turn of the main thread, and a shown ad plays through
 * and pays its reward.
 */
public class RewardedAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedAdEventListener listener;
    private boolean loaded;

    public RewardedAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        handler.post(() -> {
            listener.onAdShown();
            listener.onImpression(null);
            listener.onRewarded(new Reward() {
            });
            listener.onAdDismissed();
        });
    }
}
