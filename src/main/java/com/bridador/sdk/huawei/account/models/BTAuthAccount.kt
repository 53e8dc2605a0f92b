/*
 * Wraps the HMS AuthAccount passed to sign-in callbacks, along with the status codes 0 and -1.
 */
package com.bridador.sdk.huawei.account.models

import com.huawei.hms.support.account.result.AuthAccount

class BTAuthAccount {

    var hwAuthAccount: AuthAccount? = null

    companion object {
        var loginSuccess: Int = 0 //登录成功
        var loginFail: Int = -1 //登录失败
    }
}
