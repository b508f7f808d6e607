/* Stand-in for the Amazon APS SDK's DTBAdNetworkInfo (the real SDK is not available): names the mediation network. */
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    private final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        this.network = network;
    }
}
