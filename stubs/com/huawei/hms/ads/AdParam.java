/* Stand-in for Huawei's HMS Ads SDK, which is not available here: ad request parameters and
   load error codes. */
package com.huawei.hms.ads;

public class AdParam {
    public static final class ErrorCode {
        public static final int INNER = 0;
        public static final int INVALID_REQUEST = 1;
        public static final int NETWORK_ERROR = 2;
        public static final int NO_AD = 3;
        public static final int AD_LOADING = 4;
    }

    public static class Builder {
        public Builder() {
        }

        public Builder setNonPersonalizedAd(Integer nonPersonalizedAd) {
            return this;
        }

        public AdParam build() {
            return new AdParam();
        }
    }
}
