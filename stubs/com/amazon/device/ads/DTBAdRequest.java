/* Stand-in for the Amazon APS SDK's DTBAdRequest (the real SDK is not available): a bid request whose
   result is posted to the main looper; it fails without registration, slot ids or network. */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public DTBAdRequest() {
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes == null ? new DTBAdSize[0] : sizes.clone();
    }

    /**
     * In this stub no bid is fetched. The result is decided locally from registration, slot ids
     * and the network, and a success echoes the first size's slot id.
     */
    public void loadAd(final DTBAdCallback callback) {
        final DTBAdSize[] requested = sizes;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdError error = check(requested);
                if (error != null) {
                    Log.d(AdRegistration.TAG, "bid failed: " + error.getMessage());
                    if (callback != null) callback.onFailure(error);
                } else {
                    Log.d(AdRegistration.TAG, "bid received for slot " + requested[0].getSlotUUID());
                    if (callback != null) callback.onSuccess(new DTBAdResponse(requested[0].getSlotUUID()));
                }
            }
        });
    }

    private static AdError check(DTBAdSize[] requested) {
        if (!AdRegistration.isInitialized()) return new AdError(1, "AdRegistration has no app id");
        if (requested.length == 0) return new AdError(2, "No ad size set");
        for (DTBAdSize size : requested) {
            String slot = size == null ? null : size.getSlotUUID();
            if (slot == null || slot.trim().isEmpty()) return new AdError(2, "Slot UUID is empty");
        }
        if (!AdRegistration.isNetworkAvailable(AdRegistration.context())) return new AdError(3, "No network");
        return null;
    }
}
