/*
 * Gives callers one object for payments. Each of its four payment methods forwards its arguments
 * unchanged to HwUnionSDK.iPay and returns, or calls back with, whatever that implementation
 * gives. It also holds a public key that init sets.
 */
package com.bridador.sdk.huawei.pay.manager

import androidx.fragment.app.FragmentActivity
import com.bridador.sdk.huawei.HwUnionSDK
import com.bridador.sdk.huawei.pay.models.BTPay
import com.huawei.hms.iap.entity.ProductInfo

object HwPayManager {

    /**
     * Being lateinit, reading this before init has run throws
     * UninitializedPropertyAccessException, and a later init call overwrites it.
     */
    lateinit var publicKey: String
    const val LOCAL_SAVE_PIDS = "local_save_pids_key"

    fun init(key: String) {
        publicKey = key
    }

    /**
     * query local pay product
     */
    fun queryLocalProduct(): List<String>? {
        // A null from the implementation is returned as is, so callers must handle null.
        return HwUnionSDK.iPay.queryLocalProduct()
    }

    /**
     * load product details
     */
    fun loadProduct(
        pids: List<String>,
        productDetail: ((resultCode: Int?, huaweiPay: BTPay?) -> Unit)
    ) {
        HwUnionSDK.iPay.loadProduct(pids, productDetail)
    }

    /**
     * start IAP
     */
    fun startPay(
        activity: FragmentActivity,
        productInfo: ProductInfo,
        purchaseInfo: ((resultCode: Int?, huaweiPay: BTPay?) -> Unit)
    ) {
        HwUnionSDK.iPay.startPay(activity, productInfo, purchaseInfo)
    }


    /**
     * query purchase info
     */
    fun queryPurchases(
        activity: FragmentActivity,
        priceType: Int,
        query: ((resultCode: Int?) -> Unit)
    ) {
        HwUnionSDK.iPay.queryPurchases(activity, priceType, query)
    }
}
