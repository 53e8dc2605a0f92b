// Stand-in for Huawei Mobile Services' banner view: not the real ad service. A click on the view
// reports onAdClicked.
package com.huawei.hms.ads.banner

import android.content.Context
import android.view.View
import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.BannerAdSize
import com.huawei.hms.ads.answerLoad

class BannerView(context: Context) : View(context) {
    var adId: String? = null
    var bannerAdSize: BannerAdSize? = null
    var adListener: AdListener? = null

    init {
        setOnClickListener { adListener?.onAdClicked() }
    }

    fun loadAd(adParam: AdParam) = answerLoad(adId, { adListener }) {}

    fun pause() {}

    fun resume() {}

    fun destroy() {}
}
