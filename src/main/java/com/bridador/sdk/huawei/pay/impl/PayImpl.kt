/*
 * Handles in-app purchases through the HMS IAP client: loading product details, running a
 * purchase, checking owned purchases, and caching the IDs of products whose purchases passed
 * signature checks. A purchase runs in this order: startPay, then an environment check (with an
 * optional user step handled by onReadyResult), then gotoPay to open the payment UI, then
 * onPayResult and appPurchaseData. Those last two verify the signature and either consume the item
 * or validate the subscription, and report through the stored purchaseResultInfo callback.
 * queryPurchases keeps its arguments in fields so a delayed runnable can repeat the
 * owned-purchases query. Verified product IDs from both the purchase and query paths are merged
 * into the colon-joined local_pids string, which queryLocalProduct reads back.
 */
package com.bridador.sdk.huawei.pay.impl

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.bridador.sdk.core.CoreSdk
import com.bridador.sdk.core.util.log.Logger
import com.bridador.sdk.core.util.sp.SPreference
import com.bridador.sdk.huawei.helper.ActivityHelper
import com.bridador.sdk.huawei.pay.common.CipherUtil
import com.bridador.sdk.huawei.pay.manager.HwPayManager
import com.bridador.sdk.huawei.pay.models.BTPay
import com.huawei.hmf.tasks.Task
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.IsSandboxActivatedReq
import com.huawei.hms.iap.entity.IsSandboxActivatedResult
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.ProductInfo
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.entity.PurchaseIntentResult
import com.huawei.hms.iap.entity.PurchaseResultInfo
import com.huawei.hms.iap.util.IapClientHelper

import org.json.JSONException
import org.json.JSONObject

class PayImpl : IPay {
    /**
     * Cache of verified product IDs joined with ":", read and written through the SPreference
     * delegate under HwPayManager.LOCAL_SAVE_PIDS, defaulting to an empty string.
     */
    private var local_pids: String by SPreference(HwPayManager.LOCAL_SAVE_PIDS, "")
    /**
     * Set only by startPay; every later step of the purchase flow invokes it, so startPay must run
     * before any of them.
     */
    private lateinit var purchaseResultInfo: (code: Int, BTPay?) -> Unit

    /**
     * Bound to the main looper; it carries both the first owned-purchases query and the 30-second
     * reschedule.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * query, activity and priceType are filled by queryPurchases so startAutoQueryRunnable can
     * repeat the same request without arguments.
     */
    private lateinit var query: (code: Int) -> Unit
    private lateinit var activity: FragmentActivity
    private var priceType: Int? = null

    //每30s自动查询
    private val startAutoQueryRunnable: Runnable = Runnable {
        // The !! and the lateinit fields require queryPurchases to have run before this fires.
        startAutoQueryPurchases(priceType!!, activity, query)
    }

    override fun startPay(
        activity: FragmentActivity, productInfo: ProductInfo,
        purchaseInfo: (code: Int?, BTPay?) -> Unit
    ) {
        this.purchaseResultInfo = purchaseInfo
        val client = Iap.getIapClient(CoreSdk.getApplication())
        // The purchase-intent request is issued right away, before the environment result is
        // known; gotoPay only attaches listeners to this task once the environment is confirmed
        // ready.
        val task = client.createPurchaseIntent(createPurchaseIntentReq(productInfo))
        // isEnvReady
        val isEnvReadyTask = client.isEnvReady(true)
        // The sandbox check only logs its outcome and does not affect the purchase flow.
        client.isSandboxActivated(IsSandboxActivatedReq())
            .addOnSuccessListener { result: IsSandboxActivatedResult ->
                Logger.i(
                    "HwUnionSDK", "startPay:  " + result.errMsg + "  "
                            + result.isSandboxApk + "  " + result.isSandboxUser
                )
            }
            .addOnFailureListener { e: java.lang.Exception ->
                Logger.i("HwUnionSDK", "startPay: " + e.message)
            }
        isEnvReadyTask.addOnSuccessListener {
            // Obtain the execution result.
            if (it.returnCode == 0) {
                gotoPay(activity, task)
            }
        }.addOnFailureListener {
            // Determine the exception type.
            if (it is IapApiException) {
                val apiException = it
                // For 60050 the exception's status carries a user-facing step. When the user
                // finishes it, onReadyResult reads the returned code and resumes with gotoPay.
                if (apiException.status.statusCode == 60050) {
                    // Obtain the activity for processing the returned result in the callback of onActivityResult.
                    if (null != apiException.status.resolution) {
                        // A PendingIntent resolution is preferred; resolutionIntent is the
                        // fallback when none is present.
                        ActivityHelper
                            .init(activity)
                            ?.startIntentSenderForResult(
                                apiException.status.resolution
                            ) { _, data ->
                                onReadyResult(activity, data, task)
                            }
                    } else {
                        ActivityHelper
                            .init(activity)
                            ?.startActivityForResult(apiException.status.resolutionIntent)
                        { _, data ->
                            // Callback of processing the returned result after setting onActivityResult for the activity.
                            onReadyResult(activity, data, task)
                        }
                    }
                } else if (apiException.status.statusCode == 60054) {
                    Logger.e("HwUnionSDK", "startPay: " + apiException.status)
                    // For 60054 the raw status code is passed to the caller with no BTPay.
                    purchaseInfo(apiException.status.statusCode, null)
                }
            } else {
                // Other external errors
                Logger.e("HwUnionSDK", it.toString())
                purchaseResultInfo(BTPay.btPayFail, null)
            }
        }
    }

    override fun loadProduct(pids: List<String>, productDetail: (code: Int?, BTPay?) -> Unit) {
        val client: IapClient = Iap.getIapClient(CoreSdk.getApplication())
        val task = client.obtainProductInfo(createProductInfoReq(pids))
        task.addOnSuccessListener {
            // Obtain the execution result.
            if (it != null) {
                // A result with an empty product list is reported as btPayFail, the same as a null
                // result.
                if (it.productInfoList.isNotEmpty()) {
                    val payResult = BTPay().apply {
                        productDetailList = it.productInfoList
                    }
                    productDetail(BTPay.btPaySucess, payResult)
                    return@addOnSuccessListener
                }
            }
            productDetail(BTPay.btPayFail, null)
        }.addOnFailureListener {
            // Determine the exception type.
            Logger.e("HwUnionSDK", it.message.toString())
            if (it is IapApiException) {
                // HMS failures pass their own status code through, so callers may receive codes
                // other than the BTPay constants.
                productDetail(it.statusCode, null)
            } else {
                Logger.e("HwUnionSDK", "product error")
                productDetail(BTPay.btPayFail, null)
            }
        }
    }


    override fun queryLocalProduct(): MutableList<String> {
        return getSuccessInAppProductForCache()
    }

    /**
     * The first query is posted to the main-thread handler rather than run inline; each run then
     * schedules the next one.
     */
    override fun queryPurchases(activity: FragmentActivity, priceType: Int, query: (code: Int?) -> Unit) {
        this.activity = activity
        this.priceType = priceType
        this.query = query
        handler.post {
            startAutoQueryPurchases(priceType, activity, query)
        }
    }

    private fun startAutoQueryPurchases(
        priceType: Int,
        activity: FragmentActivity,
        query: (e: Int) -> Unit
    ) {
        val req = OwnedPurchasesReq()
        req.priceType = priceType
        // The price type comes from the caller, so each product type needs its own query.
        val task = Iap.getIapClient(activity).obtainOwnedPurchases(req)
        task.addOnSuccessListener {
            val inAppPurchaseDataList = it.inAppPurchaseDataList
            val inAppSignature = it.inAppSignature
            // A null list is reported as btQueryFail and also clears the local cache.
            if (inAppPurchaseDataList == null) {
                query(BTPay.btQueryFail)
                local_pids = ""
                return@addOnSuccessListener
            }
            for (i in inAppPurchaseDataList.indices) {
                // This reads the signature at the same index, so the signature list must line up
                // entry for entry with the data list.
                if (CipherUtil.doCheck(inAppPurchaseDataList[i], inAppSignature[i], HwPayManager.publicKey)) {
                    val jsonObject = JSONObject(inAppPurchaseDataList[i])
                    // The cast requires productId to be present as a string in the purchase JSON.
                    val pid = jsonObject.opt("productId") as String
                    saveSuccessInAppProductPids(mutableListOf(pid))
                    // query is called once for each verified purchase, so a caller can get several
                    // success callbacks, or none if nothing verifies.
                    query(BTPay.btPaySucess)
                }
            }
            Logger.e("HwUnionSDK", "startAutoQueryPurchases: success")
            // This clears everything pending on the handler, including the reschedule posted
            // below. So the next 30-second run only happens if this task has not finished by then.
            handler.removeCallbacksAndMessages(null)
        }.addOnFailureListener {
            if (it is IapApiException) {
                query(it.statusCode)
            } else {
                query(BTPay.btQueryFail)
            }
            Logger.e("HwUnionSDK", "startAutoQueryPurchases: fail")
            handler.removeCallbacksAndMessages(null)
        }
        // This is scheduled as soon as the request is sent, before either listener runs; 1000 * 30
        // ms gives the 30-second interval.
        handler.postDelayed(startAutoQueryRunnable, 1000 * 30)
    }


    /**
     * A null intent counts as btPayFail. A non-zero code parsed from the intent is passed to the
     * caller unchanged.
     */
    private fun onReadyResult(activity: FragmentActivity, data: Intent?, task: Task<PurchaseIntentResult>) {
        if (data != null) {
            // Call the parseRespCodeFromIntent method to obtain the result code in the intent.
            val errCode = IapClientHelper.parseRespCodeFromIntent(data)
            if (errCode == 0) {
                gotoPay(activity, task)
            } else {
                Logger.e("HwUnionSDK", "onReadyResult :$errCode")
                purchaseResultInfo(errCode, null)
            }
        } else {
            purchaseResultInfo(BTPay.btPayFail, null)
        }
    }


    /**
     * This consumes the task created in startPay. The payment UI opens only when the returned
     * status has a resolution, and its result is handled by onPayResult.
     */
    private fun gotoPay(activity: FragmentActivity, task: Task<PurchaseIntentResult>) {
        task.addOnSuccessListener {
            val status = it.status
            if (status.hasResolution()) {
                if (null != status.resolution) {
                    ActivityHelper
                        .init(activity)
                        ?.startIntentSenderForResult(
                            status.resolution
                        ) { _, data ->
                            onPayResult(activity, data)
                        }
                } else {
                    ActivityHelper
                        .init(activity)
                        ?.startActivityForResult(status.resolutionIntent) { _, data ->
                            onPayResult(activity, data)
                        }
                }
            }
        }.addOnFailureListener {
            if (it is IapApiException) {
                val errCode = it.statusCode
                Logger.e("HwUnionSDK", "gotoPay :$errCode")
                purchaseResultInfo(errCode, null)
            } else {
                Logger.e("HwUnionSDK", it.toString())
            }
        }
    }

    private fun createProductInfoReq(productIds: List<String>): ProductInfoReq {
        val productInfoReq = ProductInfoReq()
        // The price type is fixed at 2 for every product lookup, whatever the caller's products
        // are.
        productInfoReq.priceType = 2
        productInfoReq.productIds = productIds
        return productInfoReq
    }

    private fun createPurchaseIntentReq(productInfo: ProductInfo): PurchaseIntentReq {
        val purchaseIntentReq = PurchaseIntentReq()
        purchaseIntentReq.productId = productInfo.productId
        purchaseIntentReq.priceType = productInfo.priceType
        // The product name is sent as the developer payload, and the price type is copied from the
        // chosen ProductInfo.
        purchaseIntentReq.developerPayload = productInfo.productName
        return purchaseIntentReq
    }

    private fun onPayResult(activity: FragmentActivity, data: Intent?) {
        if (data != null) {
            val payResultInfo =
                Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data)
            // Codes 60000, 60051, -1 and 1 are passed to the caller as they are. Only 0 goes on to
            // signature verification and fulfilment.
            when (payResultInfo.returnCode) {
                60000 -> {
                    purchaseResultInfo(payResultInfo.returnCode, null)
                }

                60051 -> {
                    purchaseResultInfo(payResultInfo.returnCode, null)
                }

                -1 -> {
                    purchaseResultInfo(payResultInfo.returnCode, null)
                }

                0 -> {
                    // Called as an extension so that consumeOwnedPurchase receives this activity
                    // as its client context.
                    activity.appPurchaseData(payResultInfo)
                }

                1 -> {
                    purchaseResultInfo(payResultInfo.returnCode, null)
                }

                else -> {}
            }
        } else {
            purchaseResultInfo(BTPay.btPayFail, null)
            Logger.e("HwUnionSDK", "data is null")
        }
    }

    /**
     * A failed signature check is reported as btSignFail before the purchase kind is looked at.
     */
    private fun FragmentActivity.appPurchaseData(payResultInfo: PurchaseResultInfo) {
        val inAppPurchaseDataStr = payResultInfo.inAppPurchaseData
        val inAppPurchaseDataBean = InAppPurchaseData(inAppPurchaseDataStr)
        // verify signature of payment results.
        val success: Boolean = CipherUtil.doCheck(
            inAppPurchaseDataStr, payResultInfo.inAppDataSignature, HwPayManager.publicKey
        )
        if (success) {
            // Kind 0 is consumed through the IAP client and kind 2 is treated as a subscription;
            // other kinds produce no callback here.
            when (inAppPurchaseDataBean.kind) {
                //consume product
                0 -> {
                    consumeOwnedPurchase(this, inAppPurchaseDataBean)
                }
                //auto-renewing product
                2 -> {
                    subscribePurchase(inAppPurchaseDataBean)
                }
                else -> {}
            }
        } else {
            purchaseResultInfo(BTPay.btSignFail, null)
        }
    }

    //auto-renewing product
    private fun subscribePurchase(inAppPurchaseDataBean: InAppPurchaseData) {
        try {
            val purchaseState = inAppPurchaseDataBean.purchaseState
            val subIsValid = inAppPurchaseDataBean.isSubValid
            // Success requires both purchaseState 0 and a valid subscription. Only then is the
            // product ID cached and the purchase data returned to the caller.
            if (purchaseState == 0 && subIsValid) {
                val productId = inAppPurchaseDataBean.productId
                saveSuccessInAppProductPids(mutableListOf(productId))
                val btpay = BTPay().apply {
                    inAppPurchaseData = inAppPurchaseDataBean
                }
                purchaseResultInfo(BTPay.btPaySucess, btpay)
            } else {
                purchaseResultInfo(BTPay.btPayFail, null)
            }
        } catch (e: JSONException) {
            //Json ex
        }
    }

    //consume product
    private fun consumeOwnedPurchase(
        activity: FragmentActivity, inAppPurchaseDataBean: InAppPurchaseData
    ) {
        val client = Iap.getIapClient(activity)
        // Success is reported only after the IAP client confirms consumption, and the purchase
        // data is attached to the BTPay result.
        val task = client.consumeOwnedPurchase(createConsumeOwnedPurchaseReq(inAppPurchaseDataBean))
        task.addOnSuccessListener {
            Logger.i("HwUnionSDK", "consumeOwnedPurchase success")
            // The consumption was successful.
            val btpay = BTPay().apply {
                inAppPurchaseData = inAppPurchaseDataBean
            }
            purchaseResultInfo(BTPay.btPaySucess, btpay)
        }.addOnFailureListener {
            // Consumption failure.
            Logger.e("HwUnionSDK", it.message.toString())
            if (it is IapApiException) {
                purchaseResultInfo(it.statusCode, null)
            }
        }
    }


    private fun createConsumeOwnedPurchaseReq(inAppPurchaseDataBean: InAppPurchaseData): ConsumeOwnedPurchaseReq {
        val consumeOwnedPurchaseReq = ConsumeOwnedPurchaseReq()
        try {
            // If reading the token throws JSONException, the request is returned with its
            // purchaseToken left unset.
            consumeOwnedPurchaseReq.purchaseToken = inAppPurchaseDataBean.purchaseToken
        } catch (e: JSONException) {
            Logger.e("HwUnionSDK", "createConsumeOwnedPurchaseReq JSONExeption")
        }
        return consumeOwnedPurchaseReq
    }

    /**
     * Merges new IDs into the cache without duplicates and keeps the existing order. For example,
     * a cache of "a:b" plus ["b","c"] becomes "a:b:c".
     */
    private fun saveSuccessInAppProductPids(pids: MutableList<String>) {
        if (pids.isNotEmpty()) {
            val success = getSuccessInAppProductForCache()
            for (pid in pids) {
                if (success.contains(pid)) {
                    continue
                } else {
                    success.add(pid)
                }
            }
            val join = TextUtils.join(":", success)
            Logger.e("HwUnionSDK", join)
            local_pids = join
        } else Logger.e("saveSuccessInAppProductPids list is null")

    }

    private fun getSuccessInAppProductForCache(): MutableList<String> {
        // The empty check matters because splitting "" on ":" gives a list with one empty string;
        // here an empty cache gives an empty list.
        val success: MutableList<String> = if (TextUtils.isEmpty(local_pids)) {
            mutableListOf()
        } else {
            // Each colon-separated piece becomes one ID, so "a:b" gives ["a","b"].
            val oldPids: List<String> = local_pids.split(":")
            if (oldPids.isNotEmpty()) oldPids.toMutableList() else mutableListOf()
        }
        return success
    }

}
