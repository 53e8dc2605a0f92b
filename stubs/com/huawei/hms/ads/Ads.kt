// Stand-in for Huawei Mobile Services' ads (com.huawei.hms.ads): not the real ad service. A load
// answers on the main looper after loadAd returns: loaded when an ad id is set, onAdFailed with
// ERROR_NO_AD_ID when it is empty.
package com.huawei.hms.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailed(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdClicked() {}
    open fun onAdLeave() {}
    open fun onAdClosed() {}
}

class AdParam private constructor() {
    class Builder {
        fun build() = AdParam()
    }
}

class BannerAdSize(val width: Int, val height: Int) {
    companion object {
        val BANNER_SIZE_320_50 = BannerAdSize(320, 50)
    }
}

const val ERROR_NO_AD_ID = 1

/** Answers a load of the ad id later, on the main looper: true when it loaded. */
internal fun answerLoad(adId: String?, listener: () -> AdListener?, loaded: (Boolean) -> Unit) {
    Handler(Looper.getMainLooper()).post {
        val ok = !adId.isNullOrEmpty()
        loaded(ok)
        if (ok) listener()?.onAdLoaded() else listener()?.onAdFailed(ERROR_NO_AD_ID)
    }
}

class InterstitialAd(context: Context) {
    private var adId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun setAdId(adId: String?) {
        this.adId = adId
    }

    fun loadAd(adParam: AdParam) = answerLoad(adId, { adListener }) { isLoaded = it }

    /** Shows a loaded ad, which reports onAdOpened. */
    fun show(activity: Activity) {
        if (isLoaded) Handler(Looper.getMainLooper()).post { adListener?.onAdOpened() }
    }
}
