/*
 * Entry point for Huawei account sign-in that forwards to HwUnionSDK.iAccount. A caller can omit
 * the auth params, in which case null reaches AccountImpl and default params are built there.
 */
package com.bridador.sdk.huawei.account.manager

import androidx.fragment.app.FragmentActivity
import com.bridador.sdk.huawei.HwUnionSDK
import com.bridador.sdk.huawei.account.models.BTAuthAccount
import com.huawei.hms.support.account.request.AccountAuthParams

object HwAccountManager {
    fun signin(
        activity: FragmentActivity?,
        authParams: AccountAuthParams? = null,
        authAccount: (Int, BTAuthAccount?) -> Unit
    ) {
        // Goes through HwUnionSDK.iAccount, the same AccountImpl whose signOut ends this sign-in.
        HwUnionSDK.iAccount.signin(activity, authParams, authAccount)
    }

    /**
     * Same as the default-argument form, with the auth params fixed to null.
     */
    fun signin(activity: FragmentActivity?, authAccount: (Int, BTAuthAccount?) -> Unit) {
        signin(activity, null, authAccount)
    }
}
