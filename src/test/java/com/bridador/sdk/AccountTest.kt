/*
 * Checks signin over four calls. The first opens the sign-in screen and succeeds with the returned
 * open id. The second reuses the signed-in account without a screen. One made after signOut fails
 * on an empty answer. One made with a null activity fails without a screen. Each callback appends
 * its code and open id to results, so the list's last entry and its size show every outcome.
 */
package com.bridador.sdk

import android.app.Activity
import android.content.Intent
import com.bridador.sdk.huawei.HwUnionSDK
import com.bridador.sdk.huawei.account.manager.HwAccountManager
import com.bridador.sdk.huawei.account.models.BTAuthAccount
import com.huawei.hms.support.account.AccountAuthManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Test
    fun signInGoesThroughTheSignInScreenUntilSignedIn() {
        val activity = startApp("""{"ad": {}}""")
        val results = mutableListOf<Pair<Int, String?>>()
        val signIn = { HwAccountManager.signin(activity) { code, btAccount -> results += code to btAccount?.hwAuthAccount?.openId } }
        // Checks that the pending screen is the sign-in action, answers it with RESULT_OK and
        // data, then idles so the callback runs.
        fun answerScreen(data: Intent) {
            val screen = shadowOf(activity).nextStartedActivityForResult
            assertEquals(AccountAuthManager.ACTION_SIGN_IN, screen.intent.action)
            shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, data)
            idleMain()
        }

        signIn()
        idleMain()
        answerScreen(Intent().putExtra(AccountAuthManager.EXTRA_OPEN_ID, "user-1"))
        assertEquals(listOf(BTAuthAccount.loginSuccess to "user-1"), results)

        signIn()
        idleMain()
        // No new screen is started: the account already signed in is reported directly.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals(BTAuthAccount.loginSuccess to "user-1", results.last())

        HwUnionSDK.iAccount.signOut()
        signIn()
        idleMain()
        // An answer without an open id counts as a failed sign-in, even with RESULT_OK.
        answerScreen(Intent())
        assertEquals(BTAuthAccount.loginFail to null, results.last())

        // With no activity no screen can start, yet the callback still gets loginFail.
        HwAccountManager.signin(null) { code, btAccount -> results += code to btAccount?.hwAuthAccount?.openId }
        idleMain()
        assertEquals(BTAuthAccount.loginFail to null, results.last())
        // Four calls gave exactly four callbacks, so none was reported twice.
        assertEquals(4, results.size)
    }
}
