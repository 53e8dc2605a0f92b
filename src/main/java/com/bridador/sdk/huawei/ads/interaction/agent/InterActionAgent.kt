/*
 * Wraps one Huawei interstitial ad. loadAd creates the ad and requests it for a network's
 * placement ID, and one AdListener turns its lifecycle into analytics events and calls on the
 * listener held by HwAdsManager. On impression it resets the play count and stores the impression
 * time under the same preference keys that InterActionLoader reads, which resets the loader's show
 * gate.
 */
package com.bridador.sdk.huawei.ads.interaction.agent

import android.app.Activity
import android.os.Bundle

import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.sp.SPreference
import com.bridador.sdk.huawei.ads.common.Network
import com.bridador.sdk.huawei.ads.common.NetworkType
import com.bridador.sdk.huawei.ads.manager.HwAdsManager
import com.bridador.sdk.huawei.analytics.AnalyticsUtils
import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.InterstitialAd

class InterActionAgent(var activity: Activity) {
    private val TAG = "InteractionAgent"
    /**
     * Stored under a key shared with InterActionLoader; this class only writes it, setting 0 on
     * impression.
     */
    private var loadedCount by SPreference("interaction_play_count", 0)
    /**
     * The default argument is the clock reading at construction; onAdOpened overwrites it with the
     * impression time.
     */
    private var lastImpTime by SPreference("interaction_ad_last_imp_count", System.currentTimeMillis())
    private var interstitialAd: InterstitialAd? = null
    /**
     * Holds only NetworkHuawei; the loader passes it in to filter the configured networks.
     */
    var validNetworkType: MutableList<NetworkType>? = null
        private set

    init {
        settingValidNetworkTypes()
    }

    private fun settingValidNetworkTypes() {
        validNetworkType = ArrayList()
        validNetworkType?.add(NetworkType.NetworkHuawei)
    }

    fun loadAd(loadNetwork: Network) {
        // Each call replaces any earlier ad object, so only the latest request can be shown.
        interstitialAd = InterstitialAd(activity)
        interstitialAd!!.setAdId(loadNetwork.placementId)
        val adParam = AdParam.Builder().build()
        interstitialAd!!.loadAd(adParam)
        AnalyticsUtils.event("interactionReq", Bundle().apply {
            putString("netwrok", "t${CommonUtil.getNetworkTypeInt(activity)}")
        })
        HwAdsManager.interActionListener?.onAdRequest()
        interstitialAd!!.adListener = adListener
    }

    /**
     * Set up during construction, so it exists before loadAd attaches it.
     */
    private val adListener: AdListener = object : AdListener() {
        override fun onAdLoaded() {
            AnalyticsUtils.event("interactionLoad", Bundle().apply {
                putString("netwrok", "t${CommonUtil.getNetworkTypeInt(activity)}")
            })
            HwAdsManager.interActionListener?.onAdLoaded()
        }

        override fun onAdFailed(errorCode: Int) {
            AnalyticsUtils.event("interactionError", Bundle().apply {
                putString("netwrok", "t${CommonUtil.getNetworkTypeInt(activity)}")
                putString("errorCode", "c${errorCode}")
            })
            // Load failures go to onAdloadFailed with the SDK error code.
            HwAdsManager.interActionListener?.onAdloadFailed(errorCode)
        }

        override fun onAdOpened() {
            loadedCount = 0
            lastImpTime = System.currentTimeMillis()
            HwAdsManager.interActionListener?.onAdImpl()
        }

        override fun onAdClicked() {
            HwAdsManager.interActionListener?.onAdClick()
        }

        override fun onAdLeave() {
        }

        override fun onAdClosed() {
            HwAdsManager.interActionListener?.onAdClickClose()
        }
    }

    fun showInterstitialAd() {
        if (interstitialAd != null && interstitialAd!!.isLoaded) {
            interstitialAd?.show(activity)
        } else {
            // This is the same -999 code the loader sends when its gate refuses a show, so
            // listeners cannot tell the two cases apart.
            HwAdsManager.interActionListener?.onAdShowFailed(-999)
        }
    }
}
