// Stand-in for Huawei Mobile Services' sign-in parameters: not the real library.
package com.huawei.hms.support.account.request

class AccountAuthParams

class AccountAuthParamsHelper(private val params: AccountAuthParams? = null) {
    fun createParams(): AccountAuthParams = params ?: AccountAuthParams()
}
