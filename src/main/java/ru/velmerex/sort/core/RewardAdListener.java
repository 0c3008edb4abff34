package ru.velmerex.sort.core;

/**
 * Events of one rewarded ad, as the game screen reacts to them.
 */
public interface RewardAdListener {
    void onAdShown();

    void onAdClicked();

    void onAdDismissed();

    void onAdFailedToLoad();

    void onRewardEarned();
}
