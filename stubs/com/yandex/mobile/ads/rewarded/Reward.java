package com.yandex.mobile.ads.rewarded;

/**
 * Stand-in for Yandex Mobile Ads (not served by the registries here): the reward a rewarded ad
 * pays; the game sets its amounts itself.
 */
public interface Reward {
}
