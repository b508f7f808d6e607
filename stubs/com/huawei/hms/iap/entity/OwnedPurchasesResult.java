/* Stand-in for HMS Core's In-App Purchases kit (not available here): result of obtainOwnedPurchases. */
package com.huawei.hms.iap.entity;

import java.util.List;

/**
 * Immutable holder of owned purchases as three lists; unlike HMS Core's result, it has no
 * continuation token.
 */
public class OwnedPurchasesResult {
    private final int returnCode;
    private final List<String> itemList;
    private final List<String> inAppPurchaseDataList;
    private final List<String> inAppSignature;

    public OwnedPurchasesResult(int returnCode, List<String> itemList, List<String> inAppPurchaseDataList,
                                List<String> inAppSignature) {
        this.returnCode = returnCode;
        this.itemList = itemList;
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.inAppSignature = inAppSignature;
    }

    public int getReturnCode() {
        return returnCode;
    }

    /** Product ids of the owned purchases. */
    public List<String> getItemList() {
        return itemList;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }
}
