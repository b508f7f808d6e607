/* Stand-in for Huawei's HMS Ads SDK, which is not available here: rewarded ad load listener. */
package com.huawei.hms.ads.reward;

public class RewardAdLoadListener {
    public void onRewardedLoaded() {
    }

    public void onRewardAdFailedToLoad(int errorCode) {
    }
}
