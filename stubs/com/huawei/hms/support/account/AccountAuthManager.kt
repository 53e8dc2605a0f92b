// Stand-in for Huawei Mobile Services' account sign-in (com.huawei.hms.support.account): not the
// real sign-in service. Nobody is signed in until the sign-in screen returns an account in its
// result Intent's extras (EXTRA_OPEN_ID, EXTRA_DISPLAY_NAME).
package com.huawei.hms.support.account

import android.content.Context
import android.content.Intent
import com.huawei.hmf.tasks.Task
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.account.service.AccountAuthService

object AccountAuthManager {
    const val ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN"
    const val EXTRA_OPEN_ID = "openId"
    const val EXTRA_DISPLAY_NAME = "displayName"
    const val SIGN_IN_REQUIRED = 2001

    internal var signedIn: AuthAccount? = null

    fun getService(context: Context, params: AccountAuthParams?): AccountAuthService = AccountAuthService()

    /** The account in the sign-in screen's result, which is then the signed-in one. */
    fun parseAuthResultFromIntent(intent: Intent?): Task<AuthAccount> {
        val openId = intent?.getStringExtra(EXTRA_OPEN_ID)
            ?: return Task.failure(ApiException(SIGN_IN_REQUIRED, "no account in the sign-in result"))
        val account = AuthAccount(openId, intent.getStringExtra(EXTRA_DISPLAY_NAME))
        signedIn = account
        return Task.success(account)
    }
}
