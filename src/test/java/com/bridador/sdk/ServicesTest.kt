/*
 * Robolectric tests that check the push token service and the analytics helper by the messages
 * they log, which ShadowLog captures per tag. Each test compares the whole ordered list of one
 * tag's messages, so any extra or missing log line fails it.
 */
package com.bridador.sdk

import android.os.Bundle
import com.bridador.sdk.huawei.analytics.AnalyticsUtils
import com.bridador.sdk.huawei.push.services.BtHwMessageService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ServicesTest {

    /**
     * Keeps only each entry's message text, in logging order, so priority and throwable are not
     * compared.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun aNewNonEmptyPushTokenIsPassedOn() {
        val service = Robolectric.setupService(BtHwMessageService::class.java)
        // The empty token is still logged as received, but the expected list holds no send line
        // for it; only token-1 is sent.
        service.onNewToken("", Bundle())
        service.onNewToken("token-1", Bundle())
        assertEquals(listOf("have received refresh token:", "have received refresh token:token-1",
            "sending token to server. token:token-1"), logs("BtHwMessageService"))
    }

    @Test
    fun analyticsEventsAreForwardedOnceInitialised() {
        // Clears the private instance field through reflection, so an init from an earlier test
        // cannot make the event before init get forwarded.
        AnalyticsUtils::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(AnalyticsUtils, null)
        AnalyticsUtils.event("before", null)
        AnalyticsUtils.init(RuntimeEnvironment.getApplication())
        AnalyticsUtils.event("after", Bundle().apply { putString("k", "v") })
        // The analytics stub logs an event's name and bundle, so a Bundle holding k=v prints as
        // Bundle[{k=v}].
        assertEquals(listOf("after Bundle[{k=v}]"), logs("HiAnalytics"))
    }
}
