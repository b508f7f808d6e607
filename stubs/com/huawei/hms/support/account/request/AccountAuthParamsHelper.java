/* Stand-in for HMS Core's Account Kit (not available here): builds AccountAuthParams. */
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    private boolean email;
    private boolean idToken;

    public AccountAuthParamsHelper(AccountAuthParams base) {
        if (base != null) {
            email = base.isEmailRequested();
            idToken = base.isIdTokenRequested();
        }
    }

    public AccountAuthParamsHelper setEmail() {
        email = true;
        return this;
    }

    public AccountAuthParamsHelper setIdToken() {
        idToken = true;
        return this;
    }

    /**
     * Keeps only the email and ID-token flags, unlike Account Kit's fuller helper.
     */
    public AccountAuthParams createParams() {
        return new AccountAuthParams(email, idToken);
    }
}
