package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.StandInAd;

/**
 * Stand-in for the Yandex Mobile Ads interstitial (an ad service, not served by the registries
 * here): it loads at once, and a shown ad is seen and closed at once.
 */
public class InterstitialAd extends StandInAd {
    private InterstitialAdEventListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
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
        listener.onAdDismissed();
    }
}
