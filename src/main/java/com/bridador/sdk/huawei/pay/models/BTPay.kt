/*
 * Holds product details or purchase data returned through the payment callbacks, plus four mutable
 * integer status values in its companion.
 */
package com.bridador.sdk.huawei.pay.models

import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.ProductInfo

class BTPay {
    var productDetailList: List<ProductInfo>? = null
    var inAppPurchaseData: InAppPurchaseData? = null

    companion object {
        var btPaySucess = 0
        var btPayFail = -1
        var btQueryFail = -2
        var btSignFail = -3
    }

}
