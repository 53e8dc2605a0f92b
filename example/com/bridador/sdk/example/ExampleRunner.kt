/*
 * Runs ExampleActivity's whole onCreate under Robolectric, then plays the user who answers the
 * sign-in screen with an account. The main looper is idled after setup, because ad results only
 * arrive when it runs.
 */
package com.bridador.sdk.example

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.huawei.hms.support.account.AccountAuthManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Runs ExampleActivity under Robolectric, the Android host here, and answers the sign-in screen as
 * a user would (mvn -B -q test -Pexample).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ExampleRunner {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("banner view added to the layout: ${activity.adLayout.childCount == 1}")

        // The sign-in call in onCreate started an activity for result. Its intent is taken here so
        // the answer can be sent back to it.
        val signIn = shadowOf(activity).nextStartedActivityForResult
        println("sign-in screen started: ${signIn.intent.action}")
        val account = Intent()
            .putExtra(AccountAuthManager.EXTRA_OPEN_ID, "example-user")
            .putExtra(AccountAuthManager.EXTRA_DISPLAY_NAME, "Example User")
        // RESULT_OK with an open id and a display name stands for a signed-in user. Idling
        // afterwards runs the callback that prints the account.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, account)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
