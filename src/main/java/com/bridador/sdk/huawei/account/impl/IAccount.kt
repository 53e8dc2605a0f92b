/*
 * Sign-in contract: signin reports a status code and, on success, a BTAuthAccount through its
 * callback; signOut and cancelAuth end or abandon it.
 */
package com.bridador.sdk.huawei.account.impl

import androidx.fragment.app.FragmentActivity
import com.bridador.sdk.huawei.account.models.BTAuthAccount
import com.huawei.hms.support.account.request.AccountAuthParams

interface IAccount {
    fun signin(
        activity: FragmentActivity?,
        authParams: AccountAuthParams?,
        loginInfo: (Int, BTAuthAccount?) -> Unit
    )

    fun signOut()
    fun cancelAuth()
}
