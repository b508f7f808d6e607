/* Stand-in for the Amazon APS SDK's DTBAdNetwork (the real SDK is not available): mediation networks. */
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
