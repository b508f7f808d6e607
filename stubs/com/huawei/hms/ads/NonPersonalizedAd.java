/* Stand-in for Huawei's HMS Ads SDK, which is not available here: personalization flags. */
package com.huawei.hms.ads;

public class NonPersonalizedAd {
    public static final int ALLOW_PERSONALIZED = 0;
    public static final int ALLOW_NON_PERSONALIZED = 1;
}
