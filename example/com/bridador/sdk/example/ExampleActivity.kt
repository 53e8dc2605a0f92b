/*
 * Starts the SDK inside an activity and then uses its ads and sign-in from onCreate, printing each
 * callback it gets. The application goes into CoreSdk first, and the config, analytics and pay
 * setup follow it. The frame layout built in onCreate becomes the content view and hosts the
 * banner. The interstitial loader is kept in a field so that its own listener can show the ad once
 * the load succeeds. Sign-in is requested last, and its answer arrives through a lambda.
 */
package com.bridador.sdk.example

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.bridador.sdk.a.cfg.AppConfigSdk
import com.bridador.sdk.core.CoreSdk
import com.bridador.sdk.huawei.account.manager.HwAccountManager
import com.bridador.sdk.huawei.ads.banner.listener.BannerListener
import com.bridador.sdk.huawei.ads.interaction.listener.InterActionListener
import com.bridador.sdk.huawei.ads.interaction.loader.InterActionLoader
import com.bridador.sdk.huawei.ads.manager.HwAdsManager
import com.bridador.sdk.huawei.analytics.AnalyticsUtils
import com.bridador.sdk.huawei.pay.manager.HwPayManager

/**
 * An app's part: it starts the SDK, then asks for a banner, an interstitial and a sign-in.
 */
class ExampleActivity : FragmentActivity() {
    /**
     * Public so that ExampleRunner can check whether the banner view was added to it.
     */
    lateinit var adLayout: FrameLayout
    /**
     * Held in a field rather than a local because the listener given to its own creation calls
     * showAd on it. loadAd is called only after the assignment.
     */
    private lateinit var interAction: InterActionLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CoreSdk.application = application
        // DEFAULT_CONFIG is the built-in config. ConfigTest shows that a default is stored only
        // when it has an "ad" object, and this one has one.
        AppConfigSdk.init(this, "1", DEFAULT_CONFIG, "0")
        AnalyticsUtils.init(application)
        // The app's in-app purchase public key (Base64 X.509); this example buys nothing.
        HwPayManager.init("<the app's public key>")
        adLayout = FrameLayout(this)
        setContentView(adLayout)
        println("config: " + AppConfigSdk.getConfig())

        // AdsTest shows that the loader adds its view to adLayout only after the load succeeds,
        // and that a failed load adds no view.
        HwAdsManager.createBannerLoader(this, adLayout, object : BannerListener {
            override fun onAdRequest() = println("banner: requested")
            override fun onAdLoaded() = println("banner: loaded")
            override fun onAdImpl() = println("banner: shown")
            override fun onAdClick() = println("banner: clicked")
            override fun onAdFailed(msg: Int) = println("banner: failed $msg")
        }).loadAd()

        interAction = HwAdsManager.createInterActionLoader(this, object : InterActionListener {
            override fun onAdRequest() = println("interstitial: requested")
            override fun onAdLoaded() {
                println("interstitial: loaded")
                // Each successful load leads straight to a show attempt. A refused show is
                // reported through onAdShowFailed.
                interAction.showAd()
            }
            override fun onAdloadFailed(msg: Int) = println("interstitial: load failed $msg")
            override fun onAdImpl() = println("interstitial: shown")
            override fun onAdClick() = println("interstitial: clicked")
            override fun onAdClickClose() = println("interstitial: closed")
            override fun onAdShowFailed(msg: Int) = println("interstitial: show failed $msg")
        })
        interAction.loadAd()

        // The code and the nullable account arrive in the lambda. ExampleRunner answers the
        // sign-in screen that this call starts.
        HwAccountManager.signin(this) { code, account ->
            println("sign-in: code $code, account ${account?.hwAuthAccount}")
        }
    }

    companion object {
        /**
         * Each placement lists one huawei network with weight 1. AdsTest shows that a weight of 0,
         * or a missing placementid, drops a network. BannerSafe holds the minutes banners wait:
         * ConfigTest uses 3 minutes, which is 180,000 ms.
         */
        const val DEFAULT_CONFIG = """{"BannerSafe": 0, "ad": {
            "banner": {"network": [{"p": "huawei", "appid": "example-app", "placementid": "example-banner", "w": 1}]},
            "interaction": {"network": [{"p": "huawei", "appid": "example-app", "placementid": "example-interstitial", "w": 1}]}}}"""
    }
}
