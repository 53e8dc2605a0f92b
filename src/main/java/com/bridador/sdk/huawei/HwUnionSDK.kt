package com.bridador.sdk.huawei

import com.bridador.sdk.huawei.account.impl.AccountImpl
import com.bridador.sdk.huawei.account.impl.IAccount
import com.bridador.sdk.huawei.ads.impl.AdsImpl
import com.bridador.sdk.huawei.ads.impl.IAds
import com.bridador.sdk.huawei.pay.impl.IPay
import com.bridador.sdk.huawei.pay.impl.PayImpl

object HwUnionSDK {

    const val TAG = "HwUnionSDK"

    /**
     * Every access builds a new AdsImpl, so callers never share an instance or its state.
     */
    val iAds: IAds
        get() = AdsImpl()

    /**
     * One AccountImpl for every access, so signOut reaches the service that signin created.
     */
    val iAccount: IAccount = AccountImpl()

    val iPay: IPay
        get() = PayImpl()
}
