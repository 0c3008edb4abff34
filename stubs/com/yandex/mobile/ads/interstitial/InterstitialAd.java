package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequest;

/**
 * Stand-in for the Yandex Mobile Ads interstitial (an ad service, not served by the registries
 * here): every request loads on the next turn of the main thread, and a shown ad is seen and
 * closed at once.
 */
public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdEventListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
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
            listener.onAdDismissed();
        });
    }
}
