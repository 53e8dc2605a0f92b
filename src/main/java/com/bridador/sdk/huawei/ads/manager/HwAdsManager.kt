/*
 * Keeps the last banner and interaction listeners in shared object state and hands loader creation
 * to HwUnionSDK.iAds. Each create call stores its listener, or null when none is given, before
 * delegating. A later call therefore replaces the listener set by an earlier one.
 */
package com.bridador.sdk.huawei.ads.manager

import android.app.Activity
import android.widget.FrameLayout

import com.bridador.sdk.huawei.HwUnionSDK
import com.bridador.sdk.huawei.ads.banner.listener.BannerListener
import com.bridador.sdk.huawei.ads.banner.loader.BannerLoader
import com.bridador.sdk.huawei.ads.interaction.listener.InterActionListener
import com.bridador.sdk.huawei.ads.interaction.loader.InterActionLoader

object HwAdsManager {
    internal var bannerListener: BannerListener? = null
    /**
     * The getters read the shared fields, so they return whatever the most recent create call
     * stored.
     */
    fun getBannerListener() = bannerListener
    internal var interActionListener: InterActionListener? = null
    fun getInterActionListener() = interActionListener
    
    
    fun createBannerLoader(
        activity: Activity,
        layout: FrameLayout,
        bannerListener: BannerListener? = null
    ): BannerLoader {
        HwAdsManager.bannerListener = bannerListener
        return HwUnionSDK.iAds.createBannerLoader(activity, layout)
    }

    fun createInterActionLoader(
        activity: Activity,
        interActionListener: InterActionListener? = null
    ): InterActionLoader {
        HwAdsManager.interActionListener = interActionListener
        return HwUnionSDK.iAds.createInterActionLoader(activity)
    }
}
