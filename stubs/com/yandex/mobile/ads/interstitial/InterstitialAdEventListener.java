package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

/**
 * Stand-in for Yandex Mobile Ads (not served by the registries here): interstitial ad events.
 */
public interface InterstitialAdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdShown();

    void onAdDismissed();

    void onReturnedToApplication();

    void onImpression(ImpressionData impressionData);

    void onLeftApplication();

    void onAdClicked();
}
