package com.bridador.sdk

import android.app.Activity
import android.content.Intent
import com.bridador.sdk.huawei.account.impl.AccountImpl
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
        val account = AccountImpl()
        val signIn = { account.signin(activity, null) { code, btAccount -> results += code to btAccount?.hwAuthAccount?.openId } }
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

        HwAccountManager.signin(activity) { code, btAccount -> results += code to btAccount?.hwAuthAccount?.openId }
        idleMain()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals(BTAuthAccount.loginSuccess to "user-1", results.last())

        account.signOut()
        signIn()
        idleMain()
        answerScreen(Intent())
        assertEquals(BTAuthAccount.loginFail to null, results.last())
        assertEquals(3, results.size)
    }
}
