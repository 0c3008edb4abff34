package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

/**
 * Stand-in for Yandex Mobile Ads (not served by the registries here): rewarded ad events.
 */
public interface RewardedAdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdShown();

    void onAdDismissed();

    void onImpression(ImpressionData impressionData);

    void onReturnedToApplication();

    void onRewarded(Reward reward);

    void onLeftApplication();

    void onAdClicked();
}
