/* Stand-in for the Amazon APS SDK's MRAIDPolicy (the real SDK is not available). */
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
