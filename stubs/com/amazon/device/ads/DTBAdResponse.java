/* Stand-in for the Amazon APS SDK's DTBAdResponse (the real SDK is not available): a bid for one slot. */
package com.amazon.device.ads;

public class DTBAdResponse {
    private final String slotUUID;

    DTBAdResponse(String slotUUID) {
        this.slotUUID = slotUUID;
    }

    public String getSlotUUID() {
        return slotUUID;
    }
}
