/* Stand-in for HMS Core's In-App Purchases kit (not available here): outcome of the payment page.
 * The EXTRA_* names are those of the page's result intent, so tests can build a paid result. */
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {
    /** String extra: the purchase JSON (inAppPurchaseData). Without it the result is ORDER_STATE_CANCEL. */
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    /** String extra: the purchase signature. */
    public static final String EXTRA_DATA_SIGNATURE = "inAppDataSignature";
    /** Int extra: the result code (default 0 = paid). */
    public static final String EXTRA_RETURN_CODE = "returnCode";

    private final int returnCode;
    private final String errMsg;
    private final String inAppPurchaseData;
    private final String inAppDataSignature;

    public PurchaseResultInfo(int returnCode, String errMsg, String inAppPurchaseData, String inAppDataSignature) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
        this.inAppPurchaseData = inAppPurchaseData;
        this.inAppDataSignature = inAppDataSignature;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }

    public String getInAppDataSignature() {
        return inAppDataSignature;
    }
}
