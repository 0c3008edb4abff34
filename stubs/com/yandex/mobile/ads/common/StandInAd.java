package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the Yandex Mobile Ads stand-in (an ad service, not served by the registries here; no
 * such class in the real library): every request loads on the next turn of the main thread, and
 * a shown ad plays through at once.
 */
public abstract class StandInAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    /** Tells the listener that the ad loaded. */
    protected abstract void onLoaded();

    /** Tells the listener each event of the ad playing through. */
    protected abstract void onPlayed();

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            loaded = true;
            onLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        handler.post(this::onPlayed);
    }
}
