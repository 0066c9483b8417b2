package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' RewardItem (play-services-ads is not served here): the reward a
 * watched video grants. The app reads nothing from it.
 */
public interface RewardItem {
}
