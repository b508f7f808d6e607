/* Stand-in for HMS Core's In-App Purchases kit (not available here): result of consumeOwnedPurchase. */
package com.huawei.hms.iap.entity;

/**
 * Immutable holder of a consumption outcome; every field is returned exactly as constructed.
 */
public class ConsumeOwnedPurchaseResult {
    private final int returnCode;
    private final String errMsg;
    private final String consumePurchaseData;
    private final String dataSignature;

    public ConsumeOwnedPurchaseResult(int returnCode, String errMsg, String consumePurchaseData, String dataSignature) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
        this.consumePurchaseData = consumePurchaseData;
        this.dataSignature = dataSignature;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getConsumePurchaseData() {
        return consumePurchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }
}
