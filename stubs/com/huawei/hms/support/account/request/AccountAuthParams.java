/* Stand-in for HMS Core's Account Kit (not available here): what a sign-in asks for. */
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false, false);

    private final boolean email;
    private final boolean idToken;

    AccountAuthParams(boolean email, boolean idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public boolean isEmailRequested() {
        return email;
    }

    public boolean isIdTokenRequested() {
        return idToken;
    }
}
