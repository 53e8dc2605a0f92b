// Stand-in for Huawei Mobile Services' in-app purchases (com.huawei.hms.iap): not the real
// billing service. It answers unpaid: a purchase exists only when the purchase screen's result
// Intent carries one, as a test's own call gives it.
package com.huawei.hms.iap

import android.content.Context
import android.content.Intent
import com.huawei.hmf.tasks.Task
import com.huawei.hms.common.ApiException
import com.huawei.hms.common.Status
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.IsEnvReadyResult
import com.huawei.hms.iap.entity.IsSandboxActivatedReq
import com.huawei.hms.iap.entity.IsSandboxActivatedResult
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.ProductInfo
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.ProductInfoResult
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.entity.PurchaseIntentResult
import com.huawei.hms.iap.entity.PurchaseResultInfo
import java.util.WeakHashMap

/** One client per application, so an app's purchases stay with it. */
object Iap {
    private val clients = WeakHashMap<Context, IapClient>()

    fun getIapClient(context: Context): IapClient = clients.getOrPut(context.applicationContext) { IapClient() }
}

class IapApiException(val status: Status, message: String) : ApiException(status.statusCode, message)

class IapClient internal constructor() {
    /** Purchase data JSON and its signature by purchase token, until consumed. */
    private val owned = LinkedHashMap<String, Pair<String, String>>()

    fun isEnvReady(showLogin: Boolean): Task<IsEnvReadyResult> = Task.success(IsEnvReadyResult(0))

    fun isSandboxActivated(req: IsSandboxActivatedReq): Task<IsSandboxActivatedResult> =
        Task.success(IsSandboxActivatedResult("no sandbox", isSandboxApk = false, isSandboxUser = false))

    fun obtainProductInfo(req: ProductInfoReq): Task<ProductInfoResult> =
        Task.success(ProductInfoResult(req.productIds.map { ProductInfo(it, req.priceType, it) }))

    /** Its status carries the Intent of the purchase screen. */
    fun createPurchaseIntent(req: PurchaseIntentReq): Task<PurchaseIntentResult> {
        val screen = Intent(ACTION_PURCHASE).putExtra("productId", req.productId).putExtra("priceType", req.priceType)
        return Task.success(PurchaseIntentResult(Status(0, null, screen)))
    }

    /** Paid (0) only when the screen's result carries a purchase, which is then owned; else 60000. */
    fun parsePurchaseResultInfoFromIntent(intent: Intent?): PurchaseResultInfo {
        val data = intent?.getStringExtra(EXTRA_PURCHASE_DATA) ?: return PurchaseResultInfo(ORDER_CANCELED, "", "")
        val signature = intent.getStringExtra(EXTRA_SIGNATURE) ?: ""
        owned[InAppPurchaseData(data).purchaseToken] = data to signature
        return PurchaseResultInfo(0, data, signature)
    }

    /** The owned purchases of that price type (the purchase data's kind). */
    fun obtainOwnedPurchases(req: OwnedPurchasesReq): Task<OwnedPurchasesResult> {
        val ofType = owned.values.filter { InAppPurchaseData(it.first).kind == req.priceType }
        return Task.success(OwnedPurchasesResult(ofType.map { it.first }, ofType.map { it.second }))
    }

    fun consumeOwnedPurchase(req: ConsumeOwnedPurchaseReq): Task<Unit> {
        owned.remove(req.purchaseToken)
            ?: return Task.failure(IapApiException(Status(-1, null, null), "no owned purchase with token ${req.purchaseToken}"))
        return Task.success(Unit)
    }

    companion object {
        const val ACTION_PURCHASE = "com.huawei.hms.iap.PURCHASE"
        const val EXTRA_PURCHASE_DATA = "inAppPurchaseData"
        const val EXTRA_SIGNATURE = "inAppDataSignature"
        const val ORDER_CANCELED = 60000
    }
}
