// Stand-in for Huawei Mobile Services' AuthAccount: not the real library.
package com.huawei.hms.support.account.result

data class AuthAccount(val openId: String, val displayName: String?)
