/* Stand-in for HMS Core's In-App Purchases kit (not available here): request of obtainOwnedPurchases. */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
