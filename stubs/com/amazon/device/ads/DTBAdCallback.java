/* Stand-in for the Amazon APS SDK's DTBAdCallback (the real SDK is not available): bid request result. */
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse adResponse);
}
