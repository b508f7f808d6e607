/* Stand-in for HMS Core's Account Kit (not available here): sign-in service of one set of params. */
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

public interface AccountAuthService {
    Task<AuthAccount> silentSignIn();

    Intent getSignInIntent();

    Task<Void> signOut();

    Task<Void> cancelAuthorization();
}
