// Stand-in for Huawei Mobile Services' AccountAuthService: not the real sign-in service.
package com.huawei.hms.support.account.service

import android.content.Intent
import com.huawei.hmf.tasks.Task
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.result.AuthAccount

class AccountAuthService internal constructor() {

    /** The Intent of the sign-in screen. */
    val signInIntent: Intent
        get() = Intent(AccountAuthManager.ACTION_SIGN_IN)

    fun silentSignIn(): Task<AuthAccount> {
        val account = AccountAuthManager.signedIn
            ?: return Task.failure(ApiException(AccountAuthManager.SIGN_IN_REQUIRED, "nobody is signed in"))
        return Task.success(account)
    }

    fun signOut(): Task<Unit> {
        AccountAuthManager.signedIn = null
        return Task.success(Unit)
    }
}
