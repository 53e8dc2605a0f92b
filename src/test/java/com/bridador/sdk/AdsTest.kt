/*
 * Tests the ad code that the config drives. It covers the banner and interstitial loaders, whose
 * listeners record each event name in events, and the Network parser's range handling. It also
 * covers choosing the channel's placement, filtering networks, and the weighted random pick.
 * Loader tests start the app with a config that holds one placement, so the loaders read it
 * through AppConfigSdk. Ad results arrive only when idleMain runs the main looper.
 */
package com.bridador.sdk

import android.os.Bundle
import android.widget.FrameLayout
import com.bridador.sdk.core.CoreSdk
import com.bridador.sdk.core.util.sp.SPUtil
import com.bridador.sdk.huawei.ads.banner.listener.BannerListener
import com.bridador.sdk.huawei.ads.common.AdNetworkUtils
import com.bridador.sdk.huawei.ads.common.Network
import com.bridador.sdk.huawei.ads.common.NetworkType
import com.bridador.sdk.huawei.ads.interaction.listener.InterActionListener
import com.bridador.sdk.huawei.ads.manager.HwAdsManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * Shared by both listeners. JUnit makes a new test instance for each test, so each test starts
     * with an empty list.
     */
    private val events = mutableListOf<String>()

    private val bannerListener = object : BannerListener {
        override fun onAdLoaded() { events += "loaded" }
        override fun onAdClick() { events += "click" }
        override fun onAdFailed(msg: Int) { events += "failed" }
        override fun onAdImpl() { events += "impl" }
        override fun onAdRequest() { events += "request" }
    }

    private val interActionListener = object : InterActionListener {
        override fun onAdLoaded() { events += "loaded" }
        override fun onAdloadFailed(msg: Int) { events += "loadFailed" }
        override fun onAdImpl() { events += "impl" }
        override fun onAdClick() { events += "click" }
        override fun onAdClickClose() { events += "close" }
        override fun onAdRequest() { events += "request" }
        // The code is kept in the event so that tests can tell -1, given when showAd comes before
        // any loadAd, from -999, given in the other refusals below.
        override fun onAdShowFailed(msg: Int) { events += "showFailed$msg" }
    }

    @Test
    fun aBannerIsAddedToTheLayoutOnlyOnceLoaded() {
        val activity = startApp(adConfig("banner", """"placementid": "b1", "w": 1"""))
        val layout = FrameLayout(activity)
        val loader = HwAdsManager.createBannerLoader(activity, layout, bannerListener)
        loader.loadAd()
        // loadAd returns before the ad loads, and the view is added only when the looper runs.
        assertEquals(0, layout.childCount)
        idleMain()
        assertEquals(listOf("request", "loaded", "impl"), events)
        // The added view passes a click on to onAdClick.
        layout.getChildAt(0).performClick()
        assertEquals("click", events.last())
        // A second successful load does not stack another view: the child count stays at one.
        loader.loadAd()
        idleMain()
        assertEquals(1, layout.childCount)
        // destroyAd takes the view out of the layout.
        loader.destroyAd()
        assertEquals(0, layout.childCount)
    }

    @Test
    fun aFailedBannerIsNotAdded() {
        // An empty placement id makes the load fail: "failed" is reported and no view is added.
        val activity = startApp(adConfig("banner", """"placementid": "", "w": 1"""))
        val layout = FrameLayout(activity)
        HwAdsManager.createBannerLoader(activity, layout, bannerListener).loadAd()
        idleMain()
        assertEquals(listOf("request", "failed"), events)
        assertEquals(0, layout.childCount)
    }

    @Test
    fun anInterstitialIsShownOnceItsIntervalHasPassed() {
        // With interval 1, the first showAd after the load is refused with -999, the second shows
        // the ad, and a third is refused again.
        val activity = startApp(adConfig("interaction", """"placementid": "i1", "w": 1, "interval": 1"""))
        val loader = HwAdsManager.createInterActionLoader(activity, interActionListener)
        loader.loadAd()
        idleMain()
        assertEquals(listOf("request", "loaded"), events)
        loader.showAd()
        assertEquals("showFailed-999", events.last())
        loader.showAd()
        idleMain()
        assertEquals("impl", events.last())
        loader.showAd()
        assertEquals("showFailed-999", events.last())
    }

    @Test
    fun interstitialThrottlingCountsShowsAndMinutes() {
        // With interval 5 and intervalminutes 2, the timestamp of the last show is moved back by
        // hand, to 1 minute and then to 2 minutes ago.
        val activity = startApp(adConfig("interaction", """"placementid": "i1", "w": 1, "interval": 5, "intervalminutes": 2"""))
        val loader = HwAdsManager.createInterActionLoader(activity, interActionListener)
        loader.showAd()
        // Nothing has been loaded yet, so the refusal carries -1.
        assertEquals("showFailed-1", events.last())
        loader.loadAd()
        idleMain()
        // One minute, 60,000 ms, is under the two intervalminutes, so the next show is refused
        // with -999.
        SPUtil.setParam(CoreSdk.application, "interaction_ad_last_imp_count", System.currentTimeMillis() - 60_000L)
        loader.showAd()
        assertEquals("showFailed-999", events.last())
        // At 120,000 ms the ad shows, although showAd has been called only three times with
        // interval 5.
        SPUtil.setParam(CoreSdk.application, "interaction_ad_last_imp_count", System.currentTimeMillis() - 120_000L)
        loader.showAd()
        idleMain()
        assertEquals("impl", events.last())
        // A show resets the play count to 0. The Integer default of -1 makes getParam read the
        // count as an int.
        assertEquals(0, SPUtil.getParam(CoreSdk.application, "interaction_play_count", -1))
    }

    @Test
    fun aFailedInterstitialLoadIsReportedAsSuch() {
        val activity = startApp(adConfig("interaction", """"placementid": "", "w": 1"""))
        val loader = HwAdsManager.createInterActionLoader(activity, interActionListener)
        loader.loadAd()
        idleMain()
        assertEquals(listOf("request", "loadFailed"), events)
        // -999 rather than the -1 seen when loadAd was never called.
        loader.showAd()
        assertEquals("showFailed-999", events.last())
    }

    @Test
    fun networkFieldsAreResetOrClampedToTheirRanges() {
        val n = Network(JSONObject("""{"p": "huawei", "appid": "a", "placementid": "p", "w": 3, "adplus2": 101,
            "autohide": 0, "location": 5, "skipdelay": -1, "csp": 3, "tmo": -2, "intervalminutes": -1, "cacheCount": 9}"""))
        assertEquals(NetworkType.NetworkHuawei, n.networkType)
        // Values in field order: w stays 3, adplus2 101 becomes 0, autohide 0 becomes 5, location
        // 5 becomes 4, and skipdelay -1 becomes 2. csp 3, the negative tmo and the negative
        // intervalminutes become 0, and cacheCount 9 becomes 5.
        assertEquals(listOf(3, 0, 5, 4, 2, 0, 0, 0, 5),
            listOf(n.w, n.adPlus2, n.autoHide, n.location, n.skipDelay, n.csp, n.tmo, n.intervalMinutes, n.cacheCount))
        // A negative cacheCount becomes 0, while 9 above was cut to 5.
        assertEquals(0, Network(JSONObject("""{"p": "huawei", "appid": "a", "placementid": "p", "cacheCount": -1}""")).cacheCount)
        // Without a placementid the weight is forced to 0, which is why getNetworkList drops such
        // an entry below.
        assertEquals(0, Network(JSONObject("""{"p": "huawei", "appid": "a", "w": 2}""")).w)
        // The provider name is case-sensitive, so "Huawei" gives NetworkUnknown.
        assertEquals(NetworkType.NetworkUnknown, Network(JSONObject("""{"p": "Huawei", "appid": "a", "placementid": "p"}""")).networkType)
    }

    @Test
    fun thePlacementOfTheAppsChannelComesFirst() {
        // With no CHANNEL meta-data the plain "banner" placement, with index 1, is used. Once
        // CHANNEL is "xyz", "banner_xyz", with index 2, comes first.
        val activity = startApp("""{"ad": {"banner": {"index": 1}, "banner_xyz": {"index": 2}}}""")
        assertEquals(1, AdNetworkUtils.getAdIndex(AdNetworkUtils.getAdJSONObject(activity, "banner")))
        // Changes Robolectric's package info in place, so the package manager reports the
        // meta-data from now on.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
            .applicationInfo!!.metaData = Bundle().apply { putString("CHANNEL", "xyz") }
        assertEquals(2, AdNetworkUtils.getAdIndex(AdNetworkUtils.getAdJSONObject(activity, "banner")))
        // A kind with no placement in the config gives null.
        assertNull(AdNetworkUtils.getAdJSONObject(activity, "interaction"))
    }

    @Test
    fun onlyEnabledWeightedNetworksOfAValidTypeAreKept() {
        val huawei = listOf(NetworkType.NetworkHuawei)
        // Only the first entry survives with huawei alone allowed. The second has weight 0, the
        // third's "google" parses as NetworkUnknown, the fourth lacks a placementid, and 7 is not
        // an object.
        val entries = JSONArray("""[{"p": "huawei", "appid": "a", "placementid": "1", "w": 1},
            {"p": "huawei", "appid": "a", "placementid": "2", "w": 0}, {"p": "google", "appid": "a", "placementid": "3", "w": 1},
            {"p": "huawei", "appid": "a", "w": 1}, 7]""")
        val placement = JSONObject().put("network", entries)
        assertEquals(listOf("1"), AdNetworkUtils.getNetworkList(placement, huawei).map { it.placementId })
        // Allowing NetworkUnknown as well keeps "google", so the allowed types decide which
        // providers pass.
        assertEquals(listOf("1", "3"), AdNetworkUtils.getNetworkList(placement, huawei + NetworkType.NetworkUnknown).map { it.placementId })
        // enable false turns the whole placement off. That, like an empty network array, gives
        // null rather than an empty list.
        assertNull(AdNetworkUtils.getNetworkList(placement.put("enable", false), huawei))
        assertNull(AdNetworkUtils.getNetworkList(JSONObject().put("network", JSONArray()), huawei))
    }

    /**
     * A huawei network carrying only the fields that a weighted pick looks at.
     */
    private fun network(placementId: String, w: Int) =
        Network(JSONObject().put("p", "huawei").put("appid", "a").put("placementid", placementId).put("w", w))

    @Test
    fun aNetworkIsPickedByWeight() {
        val zeroAndFive = listOf(network("zero", 0), network("five", 5))
        // A weight-0 network is never picked while another has a positive weight, checked over 50
        // picks.
        repeat(50) { assertEquals("five", AdNetworkUtils.getValidNetWork(zeroAndFive, 0).placementId) }
        // With weights 1 and 3, b should win about 3/4 of 2000 picks, which is 1500. The
        // 1300..1700 window leaves room for chance.
        val counts = (1..2000).groupingBy { AdNetworkUtils.getValidNetWork(listOf(network("a", 1), network("b", 3)), 0).placementId }.eachCount()
        assertTrue(counts.toString(), counts["b"]!! in 1300..1700)
        // When no weight is positive, the second argument picks by position: 1 gives y, and 5,
        // past the end, gives x.
        val allZero = listOf(network("x", 0), network("y", -1))
        assertEquals("y", AdNetworkUtils.getValidNetWork(allZero, 1).placementId)
        assertEquals("x", AdNetworkUtils.getValidNetWork(allZero, 5).placementId)
        // An empty list gives null.
        assertNull(AdNetworkUtils.getValidNetWork(emptyList(), 0))
    }
}
