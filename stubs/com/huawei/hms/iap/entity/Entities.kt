// Stand-in for Huawei Mobile Services' in-app purchase entities (com.huawei.hms.iap.entity):
// not the real library.
package com.huawei.hms.iap.entity

import com.huawei.hms.common.Status
import org.json.JSONObject

/**
 * This stub's product carries only its id, price type and name, unlike the real ProductInfo, which
 * also carries price and currency.
 */
class ProductInfo(var productId: String? = null, var priceType: Int = 0, var productName: String? = null)

class ProductInfoReq {
    var priceType: Int = 0
    var productIds: List<String> = emptyList()
}

class ProductInfoResult(val productInfoList: List<ProductInfo>)

class PurchaseIntentReq {
    var productId: String? = null
    var priceType: Int = 0
    var developerPayload: String? = null
}

class PurchaseIntentResult(val status: Status)

class PurchaseResultInfo(val returnCode: Int, val inAppPurchaseData: String, val inAppDataSignature: String)

class OwnedPurchasesReq {
    var priceType: Int = 0
}

class OwnedPurchasesResult(val inAppPurchaseDataList: List<String>?, val inAppSignature: List<String>)

class ConsumeOwnedPurchaseReq {
    var purchaseToken: String? = null
}

class IsEnvReadyResult(val returnCode: Int)

class IsSandboxActivatedReq

class IsSandboxActivatedResult(val errMsg: String, val isSandboxApk: Boolean, val isSandboxUser: Boolean)

/** Read from the purchase data JSON; kind is the price type (0 consumable, 2 subscription). */
class InAppPurchaseData(json: String) {
    private val data = JSONObject(json)
    val kind: Int = data.optInt("kind")
    val productId: String = data.optString("productId")
    val purchaseToken: String = data.optString("purchaseToken")
    val purchaseState: Int = data.optInt("purchaseState")
    val isSubValid: Boolean = data.optBoolean("subIsvalid")
}
