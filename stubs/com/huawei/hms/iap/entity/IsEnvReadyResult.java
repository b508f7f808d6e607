/* Stand-in for HMS Core's In-App Purchases kit (not available here): result of isEnvReady. */
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    private final int returnCode;
    private final String country;

    public IsEnvReadyResult(int returnCode, String country) {
        this.returnCode = returnCode;
        this.country = country;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getCountry() {
        return country;
    }
}
