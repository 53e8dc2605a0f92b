/*
 * Factory for ad loaders: each call builds a new loader and keeps no reference to it, so the
 * caller owns its lifecycle.
 */
package com.bridador.sdk.huawei.ads.impl

import android.app.Activity
import android.widget.FrameLayout

import com.bridador.sdk.huawei.ads.banner.loader.BannerLoader
import com.bridador.sdk.huawei.ads.interaction.loader.InterActionLoader

class AdsImpl : IAds {
    override fun createBannerLoader(activity: Activity, layout: FrameLayout): BannerLoader {
        return BannerLoader(activity, layout)
    }

    override fun createInterActionLoader(activity: Activity): InterActionLoader {
        return InterActionLoader(activity)
    }
}
