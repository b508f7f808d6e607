/* Stand-in for Google's User Messaging Platform (UMP) consent SDK, which is not available here:
   the consent form listener type. */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /** formError is null when the form completed or was not needed. */
        void onConsentFormDismissed(FormError formError);
    }
}
