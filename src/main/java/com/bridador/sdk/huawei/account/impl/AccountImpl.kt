/*
 * Signs a user in to a Huawei account through the HMS account service and reports the outcome
 * through a stored callback, as loginSuccess with a wrapped AuthAccount or as loginFail with null.
 * signin builds the auth params and service and tries silent sign-in first. On an ApiException it
 * launches the sign-in intent through ActivityHelper, and that result comes back through
 * onActivityResult. signOut uses the service kept from the latest signin, so it has nothing to act
 * on before signin has run.
 */
package com.bridador.sdk.huawei.account.impl

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.bridador.sdk.core.CoreSdk
import com.bridador.sdk.core.util.log.Logger
import com.bridador.sdk.huawei.account.models.BTAuthAccount
import com.bridador.sdk.huawei.helper.ActivityHelper
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.service.AccountAuthService

class AccountImpl : IAccount {
    private var mAuthParam: AccountAuthParams? = null
    private var mAuthService: AccountAuthService? = null
    /**
     * Set by each signin call and read by onActivityResult, so that method must run only after
     * signin, or the lateinit access throws.
     */
    private lateinit var loginInfo: (Int, BTAuthAccount?) -> Unit

    /**
     * Tries silent sign-in first and falls back to the interactive screen only when silent sign-in
     * fails with an ApiException; any other failure reports loginFail.
     */
    override fun signin(activity: FragmentActivity?, authParams: AccountAuthParams?, loginInfo: (Int, BTAuthAccount?) -> Unit) {
        this.loginInfo = loginInfo
        // Caller params are passed through AccountAuthParamsHelper; when they are null, the
        // helper's default params are used instead.
        mAuthParam = authParams?.let {
            AccountAuthParamsHelper(it).createParams()
        } ?: AccountAuthParamsHelper().createParams()
        // Replaces any earlier service, so signOut targets the service from the most recent
        // signin.
        mAuthService = AccountAuthManager.getService(CoreSdk.application, mAuthParam)
        val task = mAuthService!!.silentSignIn()
        task.addOnSuccessListener {
            Logger.i("HwUnionSDK", "sign in success" + it)
            val authAccount = BTAuthAccount()
            authAccount.hwAuthAccount = it
            loginInfo(
                BTAuthAccount.loginSuccess,
                authAccount
            )
        }.addOnFailureListener {
            // Silent sign-in failed: fall back to the interactive sign-in screen
            if (it is ApiException) {
                // Without a FragmentActivity, ActivityHelper.init returns null and loginFail is reported.
                val intent = mAuthService!!.signInIntent
                // The result code is ignored here; onActivityResult decides success only from the
                // returned data intent.
                ActivityHelper.init(activity)?.startActivityForResult(intent) { _, intentData ->
                    onActivityResult(intentData)
                } ?: loginInfo(BTAuthAccount.loginFail, null)
            } else {
                loginInfo(BTAuthAccount.loginFail, null)
            }
        }
    }

    internal fun onActivityResult(data: Intent?) {
        // Success or failure is read from the parsed task, not from the activity result code.
        val authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data)
        if (authAccountTask.isSuccessful) {
            val authAccount = authAccountTask.result
            Logger.i("HwUnionSDK", "sign in success" + authAccount)

            val btAuthAccount = BTAuthAccount()
            btAuthAccount.hwAuthAccount = authAccount
            loginInfo(
                BTAuthAccount.loginSuccess,
                btAuthAccount
            )
        } else {
            val hwIdException = authAccountTask.exception as ApiException
            Logger.e("HwUnionSDK", "sign in failed : " + hwIdException.statusCode)
            loginInfo(BTAuthAccount.loginFail, null)
        }
    }

    override fun cancelAuth() {

    }

    /**
     * Before any signin, mAuthService is null and this does nothing; completion is only logged and
     * never reported to the caller.
     */
    override fun signOut() {
        val task = mAuthService?.signOut()
        task?.addOnCompleteListener {
            Logger.i("HwUnionSDK", "signOut complete")
        }

    }

}
