/* Stand-in for the AppLovin MAX SDK's MaxReward (the real SDK is not available): the reward of a rewarded ad. */
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
