/*
 * Loads and gates interstitials. loadAd picks a network from the interaction config and starts an
 * agent on it. showAd enforces a play-count and minutes-since-impression gate before asking the
 * agent to show.
 */
package com.bridador.sdk.huawei.ads.interaction.loader

import android.app.Activity

import com.bridador.sdk.core.util.sp.SPreference
import com.bridador.sdk.huawei.ads.common.AdNetworkUtils
import com.bridador.sdk.huawei.ads.common.AdPlacementType
import com.bridador.sdk.huawei.ads.common.Network
import com.bridador.sdk.huawei.ads.interaction.agent.InterActionAgent
import com.bridador.sdk.huawei.ads.manager.HwAdsManager

class InterActionLoader(var activity: Activity) {
    private var interActionAgent: InterActionAgent? = null

    /**
     * The agent resets this shared key to 0 on impression; every showAd call below the interval
     * adds one here.
     */
    private var loadedCount by SPreference("interaction_play_count", 0)
    private var lastImpTime by SPreference("interaction_ad_last_imp_count", System.currentTimeMillis())

    private var loadNetwork: Network? = null

    fun loadAd() {
        // Makes a new agent on each call; if no networks match, loadNetwork keeps any value from
        // an earlier call.
        interActionAgent = InterActionAgent(activity)
        val jsonObject = AdNetworkUtils.getAdJSONObject(activity.applicationContext, AdPlacementType.INTERACTION)
        val networkList = AdNetworkUtils.getNetworkList(jsonObject, interActionAgent!!.validNetworkType)
            ?: return
        loadNetwork = AdNetworkUtils.getValidNetWork(networkList, 0)
        interActionAgent!!.loadAd(loadNetwork!!)
    }

    fun showAd() {
        if(loadNetwork==null){
            HwAdsManager.interActionListener?.onAdShowFailed(-1)
            return
        }
        // Below the play-count interval, the ad is only shown once enough minutes have passed since the last impression
        if (loadedCount < loadNetwork!!.interval) {
            loadedCount++
            if (loadNetwork!!.intervalMinutes <= 0) {
                HwAdsManager.interActionListener?.onAdShowFailed(-999)
                return
            } else {
                val diff = System.currentTimeMillis() - lastImpTime
                // Integer division rounds down, so 119 seconds counts as one minute.
                val diffMin = diff / (1000 * 60)
                if (diffMin < loadNetwork!!.intervalMinutes) {
                    HwAdsManager.interActionListener?.onAdShowFailed(-999)
                    return
                }
            }
        }
        interActionAgent?.showInterstitialAd()
    }
}
