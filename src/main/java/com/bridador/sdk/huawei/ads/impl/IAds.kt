/*
 * Contract for creating ad loaders: a banner loader also needs a host layout, and an interstitial
 * loader needs only the activity.
 */
package com.bridador.sdk.huawei.ads.impl

import android.app.Activity
import android.widget.FrameLayout

import com.bridador.sdk.huawei.ads.banner.loader.BannerLoader
import com.bridador.sdk.huawei.ads.interaction.loader.InterActionLoader

interface IAds {
    fun createBannerLoader(activity: Activity, layout: FrameLayout):BannerLoader
    fun createInterActionLoader(activity: Activity):InterActionLoader
}
