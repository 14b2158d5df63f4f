// Stand-in for Google Mobile Ads' rewarded.RewardItem (not served): the reward an ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
