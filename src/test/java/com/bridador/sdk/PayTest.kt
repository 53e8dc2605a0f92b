/*
 * Tests HwPayManager with the IAP client. It covers loading product details, buying through the
 * purchase screen, checking purchase signatures with an RSA key pair made for the test, and
 * reading back owned purchases. start gives the pay manager this test's public key, so the
 * signatures from sign pass doCheck. pay starts a purchase, answers its screen, and returns what
 * the callback got.
 */
package com.bridador.sdk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import com.bridador.sdk.huawei.pay.common.CipherUtil
import com.bridador.sdk.huawei.pay.manager.HwPayManager
import com.bridador.sdk.huawei.pay.models.BTPay
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.ProductInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.security.KeyPairGenerator
import java.security.Signature
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PayTest {
    /**
     * A new pair for each test instance. Its public half goes to HwPayManager in start.
     */
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
    private lateinit var activity: FragmentActivity

    @Before
    fun start() {
        activity = startApp("""{"ad": {}}""")
        HwPayManager.init(Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP))
    }

    /**
     * Signs the UTF-8 bytes of data with the private key, in the SHA256withRSA form that doCheck
     * verifies.
     */
    private fun sign(data: String) = Base64.encodeToString(
        Signature.getInstance("SHA256withRSA").apply { initSign(keys.private); update(data.toByteArray()) }.sign(), Base64.NO_WRAP)

    /**
     * Purchase JSON from the store. These tests use kind 0 for a consumable and kind 2 for a
     * subscription, and extra appends further fields.
     */
    private fun purchase(pid: String, kind: Int, token: String, extra: String = "") =
        """{"productId": "$pid", "kind": $kind, "purchaseToken": "$token"$extra}"""

    private fun paidResult(data: String, signature: String = sign(data)) = Intent()
        .putExtra(IapClient.EXTRA_PURCHASE_DATA, data).putExtra(IapClient.EXTRA_SIGNATURE, signature)

    /** startPay, then the purchase screen answered with result; what the callback got. */
    private fun pay(pid: String, result: Intent): List<Pair<Int?, BTPay?>> {
        val got = mutableListOf<Pair<Int?, BTPay?>>()
        // The purchase screen is started for result with the product id as an extra.
        HwPayManager.startPay(activity, ProductInfo(pid, 0, pid)) { code, pay -> got += code to pay }
        idleMain()
        val screen = shadowOf(activity).nextStartedActivityForResult
        assertEquals(IapClient.ACTION_PURCHASE, screen.intent.action)
        assertEquals(pid, screen.intent.getStringExtra("productId"))
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, result)
        idleMain()
        return got
    }

    @Test
    fun loadsTheDetailsOfEachProduct() {
        val got = mutableListOf<Pair<Int?, List<String?>?>>()
        HwPayManager.loadProduct(listOf("a", "b")) { code, pay -> got += code to pay?.productDetailList?.map { it.productId } }
        HwPayManager.loadProduct(emptyList()) { code, pay -> got += code to pay?.productDetailList?.map { it.productId } }
        idleMain()
        // Two ids load both sets of details. An empty list fails with btPayFail and no data.
        assertEquals(listOf(BTPay.btPaySucess to listOf("a", "b"), BTPay.btPayFail to null), got)
    }

    @Test
    fun aSignedPurchaseIsConsumedOrCachedAsASubscription() {
        val coins = pay("coins", paidResult(purchase("coins", 0, "t1")))
        assertEquals(BTPay.btPaySucess, coins.single().first)
        assertEquals("coins", coins.single().second!!.inAppPurchaseData!!.productId)
        // A consumable is consumed rather than kept, so the local list stays empty.
        assertEquals(emptyList<String>(), HwPayManager.queryLocalProduct())

        // A subscription with subIsvalid true is kept and listed locally.
        val vip = pay("vip", paidResult(purchase("vip", 2, "t2", """, "subIsvalid": true""")))
        assertEquals(BTPay.btPaySucess, vip.single().first)
        assertEquals(listOf("vip"), HwPayManager.queryLocalProduct())
    }

    @Test
    fun unpaidOrUntrustedPurchasesFail() {
        val data = purchase("coins", 0, "t1")
        // A signature over slightly different data fails with btSignFail. An answer without
        // purchase data passes on the store's ORDER_CANCELED code. A subscription that is not
        // valid fails with btPayFail. None of them is kept.
        assertEquals(listOf(BTPay.btSignFail to null), pay("coins", paidResult(data, sign(data + " "))))
        assertEquals(listOf(IapClient.ORDER_CANCELED to null), pay("coins", Intent()))
        assertEquals(listOf(BTPay.btPayFail to null), pay("vip", paidResult(purchase("vip", 2, "t2", """, "subIsvalid": false"""))))
        assertEquals(emptyList<String>(), HwPayManager.queryLocalProduct())
    }

    @Test
    fun verifiedOwnedPurchasesAreCachedAndReported() {
        // The purchases parsed here are the ones the later query finds: two signed vip
        // subscriptions, a fake one signed over other data, and a consumable of kind 0.
        val client = Iap.getIapClient(activity)
        client.parsePurchaseResultInfoFromIntent(paidResult(purchase("vip", 2, "t1")))
        client.parsePurchaseResultInfoFromIntent(paidResult(purchase("vip", 2, "t2")))
        client.parsePurchaseResultInfoFromIntent(paidResult(purchase("fake", 2, "t3"), sign("other")))
        client.parsePurchaseResultInfoFromIntent(paidResult(purchase("coins", 0, "t4")))
        val codes = mutableListOf<Int?>()
        // Only kind 2 is asked for, and each verified purchase calls back once. That gives two
        // successes with the fake rejected, and vip listed once although bought twice.
        HwPayManager.queryPurchases(activity, 2) { codes += it }
        idleMain()
        assertEquals(listOf(BTPay.btPaySucess, BTPay.btPaySucess), codes)
        assertEquals(listOf("vip"), HwPayManager.queryLocalProduct())
        // Thirty-one seconds later, no further callback has come.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(2, codes.size)
    }

    @Test
    fun aSignatureIsCheckedAgainstTheKey() {
        val key = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)
        val other = Base64.encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().public.encoded, Base64.NO_WRAP)
        assertTrue(CipherUtil.doCheck("data", sign("data"), key))
        // Each failure returns false instead of throwing: changed data, another key, a signature
        // that is not Base64, a key that fails to decode, and null content.
        assertFalse(CipherUtil.doCheck("data!", sign("data"), key))
        assertFalse(CipherUtil.doCheck("data", sign("data"), other))
        assertFalse(CipherUtil.doCheck("data", "not base64 %", key))
        assertFalse(CipherUtil.doCheck("data", sign("data"), "bad key"))
        assertFalse(CipherUtil.doCheck(null, null, key))
    }
}
