/* Stand-in for HMS Core's In-App Purchases kit (not available here): result of isSandboxActivated. */
package com.huawei.hms.iap.entity;

/**
 * Immutable holder of the sandbox check; each field, including the Boolean flags, is returned
 * exactly as constructed.
 */
public class IsSandboxActivatedResult {
    private final int returnCode;
    private final String errMsg;
    private final Boolean isSandboxUser;
    private final Boolean isSandboxApk;
    private final String versionInApk;
    private final String versionFrMarket;

    public IsSandboxActivatedResult(int returnCode, String errMsg, Boolean isSandboxUser, Boolean isSandboxApk,
                                    String versionInApk, String versionFrMarket) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
        this.isSandboxUser = isSandboxUser;
        this.isSandboxApk = isSandboxApk;
        this.versionInApk = versionInApk;
        this.versionFrMarket = versionFrMarket;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public Boolean getIsSandboxUser() {
        return isSandboxUser;
    }

    public Boolean getIsSandboxApk() {
        return isSandboxApk;
    }

    public String getVersionInApk() {
        return versionInApk;
    }

    public String getVersionFrMarket() {
        return versionFrMarket;
    }
}
