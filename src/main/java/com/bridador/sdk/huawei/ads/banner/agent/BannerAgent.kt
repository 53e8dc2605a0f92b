/*
 * Loads a 320x50 Huawei banner into a given FrameLayout and reports its lifecycle to
 * HwAdsManager.bannerListener and to analytics events. loadAd creates a fresh BannerView, requests
 * an ad, and logs BannerReq and onAdRequest before attaching adListener. The view is added to the
 * parent only when onAdLoaded fires. destroy, pause and resume act on whichever view bannerView
 * currently holds.
 */
package com.bridador.sdk.huawei.ads.banner.agent

import android.app.Activity
import android.os.Bundle
import android.view.ViewParent
import android.widget.FrameLayout
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.huawei.ads.banner.listener.BannerListener
import com.bridador.sdk.huawei.ads.common.Network
import com.bridador.sdk.huawei.ads.common.NetworkType
import com.bridador.sdk.huawei.ads.manager.HwAdsManager
import com.bridador.sdk.huawei.analytics.AnalyticsUtils
import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.BannerAdSize
import com.huawei.hms.ads.banner.BannerView

class BannerAgent(activity: Activity, parentLayout: FrameLayout) {

    var bannerView: BannerView? = null
    var activity: Activity = activity
    var parentLayout: FrameLayout = parentLayout
    /**
     * Filled once in init with NetworkHuawei as its only entry; it is exposed read-only through
     * validNetworkType.
     */
    private var validNetworkTypes: MutableList<NetworkType>? = null
    val validNetworkType: List<NetworkType>?
        get() {
            return validNetworkTypes
        }

    init {
        settingValidNetworkTypes()
    }

    private fun settingValidNetworkTypes() {
        validNetworkTypes = ArrayList()
        validNetworkTypes?.add(NetworkType.NetworkHuawei)
    }

    fun loadAd(loadNetwork: Network) {
        // Each call replaces bannerView, so destroy, pause and resume reach only the newest
        // banner.
        val banner = BannerView(activity)
        bannerView = banner
        banner.adId = loadNetwork.placementId
        banner.bannerAdSize = BannerAdSize.BANNER_SIZE_320_50
        val adParam = AdParam.Builder().build()
        banner.loadAd(adParam)

        val bundle = Bundle()
        // The value is "t" followed by the integer network type, so 1 becomes "t1"; the load and
        // error events use the same key.
        bundle.putString("netwrok", "t" + CommonUtil.getNetworkTypeInt(activity))
        AnalyticsUtils.event("BannerReq", bundle)

        HwAdsManager.bannerListener?.onAdRequest()

        banner.adListener = adListener
    }

    fun destroy() {
        bannerView?.destroy()
        val parent: ViewParent? = bannerView?.parent
        // Removes the view only while it is attached to this layout; a banner that never loaded
        // was never added, so nothing is removed.
        if (parent == parentLayout) {
            parentLayout.removeView(bannerView)
        }
    }

    fun pause() {
        bannerView?.pause()
    }

    fun resume() {
        bannerView?.resume()
    }


    private val adListener = object : AdListener() {
        override fun onAdLoaded() {
            val bundle = Bundle()
            bundle.putString("netwrok", "t" + CommonUtil.getNetworkTypeInt(activity))
            AnalyticsUtils.event("BannerLoad", bundle)

            HwAdsManager.bannerListener?.onAdLoaded()

            // onAdLoaded is reported before the view is attached, and onAdImpl after it is in the
            // layout.
            parentLayout.addView(bannerView)

            HwAdsManager.bannerListener?.onAdImpl()
        }

        override fun onAdFailed(errorCode: Int) {
            val bundle = Bundle()
            bundle.putString("netwrok", "t" + CommonUtil.getNetworkTypeInt(activity))
            // The code is sent with a "c" prefix, so 3 becomes "c3".
            bundle.putString("errorCode", "c$errorCode")
            AnalyticsUtils.event("BannerError", bundle)

            HwAdsManager.bannerListener?.onAdFailed(errorCode)
        }

        override fun onAdOpened() {

        }

        // Clicks are the only user interaction forwarded to the listener; the opened, leave and
        // closed callbacks do nothing.
        override fun onAdClicked() {
            HwAdsManager.bannerListener?.onAdClick()
        }

        override fun onAdLeave() {

        }

        override fun onAdClosed() {

        }
    }
}
