/*
 * Declares the payment operations: reading locally kept product IDs, loading product details,
 * starting an in-app purchase and querying past purchases. The last three return nothing and
 * report through callbacks taking a nullable result code, two also passing a BTPay.
 */
package com.bridador.sdk.huawei.pay.impl

import androidx.fragment.app.FragmentActivity
import com.bridador.sdk.huawei.pay.models.BTPay
import com.huawei.hms.iap.entity.ProductInfo

interface IPay {
    /**
     * query local pay product
     */
    fun queryLocalProduct(): List<String>?

    /**
     * load product details
     */
    fun loadProduct(
        pids: List<String>,
        productDetail: ((resultCode: Int?, huaweiPay: BTPay?) -> Unit)
    )

    /**
     * start IAP
     */
    fun startPay(
        activity: FragmentActivity,
        productInfo: ProductInfo,
        purchaseInfo: ((resultCode: Int?, huaweiPay: BTPay?) -> Unit)
    )

    /**
     * query history purchase info
     */
    fun queryPurchases(
        activity: FragmentActivity,
        priceType: Int,
        query: ((resultCode: Int?) -> Unit)
    )
}
