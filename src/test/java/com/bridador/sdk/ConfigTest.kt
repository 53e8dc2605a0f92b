/*
 * Tests the config that AppConfigSdk keeps, and the ad settings AdManager reads from it. It covers
 * seeding the built-in default only once, and updating the config from a local HTTP server with a
 * wait between requests. serve aims AppConfigServiceImpl at that server by reflection and records
 * each request path. update runs the request within the call and delivers the answer by idling the
 * main looper. stopServer closes the server after each test, so no port stays bound.
 */
package com.bridador.sdk

import com.bridador.sdk.a.cfg.AppConfigSdk
import com.bridador.sdk.a.cfg.core.AppConfigServiceImpl
import com.bridador.sdk.core.CoreSdk
import com.bridador.sdk.core.util.sp.SPUtil
import com.bridador.sdk.huawei.ads.common.AdManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    /**
     * Both configs have an "ad" key. The tests below show that a default or an answer without one
     * is never stored.
     */
    private val first = """{"ad": {"banner": {}}, "n": 1}"""
    private val second = """{"ad": {}, "n": 2}"""
    private var server: HttpServer? = null

    @After
    fun stopServer() {
        server?.stop(0)
    }

    @Test
    fun seedsTheDefaultAndReadsItBackAfterARestart() {
        startApp(first, "seed")
        assertEquals(first, AppConfigSdk.getConfig())
        var async: String? = null
        AppConfigSdk.getConfigAsync { async = it }
        // The async read calls back before returning here.
        assertEquals(first, async)

        // A restart with another default still reads first, because the default is seeded only
        // when nothing is stored yet.
        startApp(second, "seed")
        assertEquals(first, AppConfigSdk.getConfig())
    }

    @Test
    fun aDefaultWithoutAnAdObjectIsNotSeeded() {
        startApp("""{"n": 0}""", "invalid")
        // A default without "ad" is still returned but not stored, so the next start returns its
        // own default.
        assertEquals("""{"n": 0}""", AppConfigSdk.getConfig())
        startApp(second, "invalid")
        assertEquals(second, AppConfigSdk.getConfig())
    }

    /** Serves the answers in turn on 127.0.0.1 and points AppConfigServiceImpl's host at it. */
    private fun serve(vararg answers: String): MutableList<String> {
        val paths = mutableListOf<String>()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val body = answers[minOf(paths.size, answers.size - 1)].toByteArray()
                // The path is recorded after the body is chosen, so the index counts only earlier
                // requests.
                paths.add(exchange.requestURI.path)
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        // CONFIG_HOST is static, so setting it on null redirects every later request to this
        // test's random port.
        AppConfigServiceImpl::class.java.getDeclaredField("CONFIG_HOST").apply { isAccessible = true }
            .set(null, "http://127.0.0.1:${server!!.address.port}/cfg")
        return paths
    }

    /** HttpClientTask's GET runs within the call, its answer on the main looper. */
    private fun update() {
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        AppConfigSdk.updateConfig()
        idleMain()
    }

    @Test
    fun updateKeepsAValidAnswerAndWaitsFiveMinutes() {
        val paths = serve(second)
        startApp(first, "update")
        update()
        val pkg = CoreSdk.application.packageName
        // The request goes to /cfg/<package>/<package>.configupdate.json under the configured
        // host.
        assertEquals(listOf("/cfg/$pkg/$pkg.configupdate.json"), paths)
        assertEquals(second, AppConfigSdk.getConfig())
        // A second update at once sends no request, so a successful fetch holds off the next one.
        update()
        assertEquals(1, paths.size)

        // The fetched config survives a restart and wins over the default.
        startApp(first, "update")
        assertEquals(second, AppConfigSdk.getConfig())
    }

    @Test
    fun anEmptyAnswerMayBeRetriedAtOnceAnInvalidOneIsDropped() {
        val paths = serve("", """{"n": 3}""", second)
        startApp(first)
        update()
        update()
        // The empty first answer did not start the wait, so the second update asked again and got
        // {"n": 3}.
        assertEquals(2, paths.size)
        // {"n": 3} has no ad object and is dropped, which leaves first in place.
        assertEquals(first, AppConfigSdk.getConfig())
        update()
        // The third update sends nothing: an invalid answer starts the wait as well, so second is
        // never fetched.
        assertEquals(2, paths.size)
    }

    @Test
    fun adSettingsComeFromTheConfig() {
        // Settings may be numbers or strings: BannerDelay "7" reads as 7, and RewardCache "0"
        // reads as 0.
        startApp("""{"ad": {}, "BannerDelay": "7", "DaysFreeTrial": 10, "SubscribeSaveUrl": "https://save",
            "InteractionShowLevel": "3_2", "RewardCache": "0", "InteractionCache": "0"}""")
        val ads = AdManager.getInstance()
        assertEquals(7, ads.bannerDelaySeconds)
        assertEquals(10, ads.daysFreeTrials)
        assertEquals("https://save", ads.subscribeSaveUrl)
        assertEquals("3_2", ads.interactionShowLevel)
        assertEquals(0, ads.rewardCache)
        assertEquals(0, ads.interactionCache)
    }

    @Test
    fun adSettingsFallBackToTheirDefaults() {
        // BannerDelay -1 gives 5 and DaysFreeTrial "x" gives 3. A missing SubscribeSaveUrl gives
        // null, and a missing InteractionShowLevel gives "2_1". RewardCache "false" and a missing
        // InteractionCache both give 1.
        startApp("""{"ad": {}, "BannerDelay": "-1", "DaysFreeTrial": "x", "RewardCache": "false"}""")
        val ads = AdManager.getInstance()
        assertEquals(5, ads.bannerDelaySeconds)
        assertEquals(3, ads.daysFreeTrials)
        assertNull(ads.subscribeSaveUrl)
        assertEquals("2_1", ads.interactionShowLevel)
        assertEquals(1, ads.rewardCache)
        assertEquals(1, ads.interactionCache)
        // The same instance, asked after a restart with a non-number delay, also falls back to 5.
        startApp("""{"ad": {}, "BannerDelay": "x"}""")
        assertEquals(5, ads.bannerDelaySeconds)
    }

    @Test
    fun bannersWaitForTheSafeMinutesThenShowForGood() {
        // BannerSafe 3 means 3 minutes, 180,000 ms, counted from the time stored under
        // bannerSafeTime. At 179 s banners stay hidden, and at 180 s they show.
        startApp("""{"ad": {}, "BannerSafe": 3}""")
        val ads = AdManager.getInstance()
        // Right after the start the safe minutes have not passed.
        assertFalse(ads.showBanner())
        val app = CoreSdk.application
        SPUtil.setParam(app, "bannerSafeTime", System.currentTimeMillis() - 179_000L)
        assertFalse(ads.showBanner())
        SPUtil.setParam(app, "bannerSafeTime", System.currentTimeMillis() - 180_000L)
        assertTrue(ads.showBanner())
        // Once banners have been allowed, moving the time back to now does not hide them again.
        SPUtil.setParam(app, "bannerSafeTime", System.currentTimeMillis())
        assertTrue(ads.showBanner())
    }

    @Test
    fun noSafeMinutesShowsBannersAtOnce() {
        // Without BannerSafe, banners show at once.
        startApp("""{"ad": {}}""")
        assertTrue(AdManager.getInstance().showBanner())
    }
}
