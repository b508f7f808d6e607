/* Stand-in for Huawei's HMS Ads SDK, which is not available here: rewarded ad show listener. */
package com.huawei.hms.ads.reward;

public class RewardAdStatusListener {

    public static final class ErrorCode {
        public static final int INTERNAL = 0;
        public static final int REUSED = 1;
        public static final int NOT_LOADED = 2;
        public static final int BACKGROUND = 3;
    }

    public void onRewardAdOpened() {
    }

    public void onRewardAdClosed() {
    }

    public void onRewarded(Reward reward) {
    }

    public void onRewardAdFailedToShow(int errorCode) {
    }
}
