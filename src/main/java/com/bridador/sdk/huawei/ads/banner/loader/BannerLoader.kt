/*
 * Loads a banner into one activity and container by making a fresh BannerAgent, reading the banner
 * placement config and passing the first usable network to that agent. Pause, resume and destroy
 * are passed on to the current agent.
 */
package com.bridador.sdk.huawei.ads.banner.loader

import android.app.Activity
import android.widget.FrameLayout

import com.bridador.sdk.huawei.ads.banner.agent.BannerAgent
import com.bridador.sdk.huawei.ads.common.AdNetworkUtils
import com.bridador.sdk.huawei.ads.common.AdPlacementType

class BannerLoader(
    var activity: Activity,
    var parentLayout: FrameLayout
) {
    /**
     * Null until the first loadAd, so pause, resume and destroy do nothing before then.
     */
    private var bannerAgent: BannerAgent? = null
    fun loadAd() {
        // Each call destroys the previous agent's banner and builds a new agent in its place.
        bannerAgent?.destroy()
        bannerAgent = BannerAgent(activity, parentLayout)
        val jsonObject = AdNetworkUtils.getAdJSONObject(activity.applicationContext, AdPlacementType.BANNER)
        val networkList = AdNetworkUtils.getNetworkList(jsonObject, bannerAgent?.validNetworkType)
            ?: return
        val network = AdNetworkUtils.getValidNetWork(networkList, 0)
        bannerAgent?.loadAd(network)
    }

    fun pauseAd() {
        bannerAgent?.pause()
    }

    fun restartAd() {
        bannerAgent?.resume()
    }

    fun destroyAd() {
        bannerAgent?.destroy()
    }
}
