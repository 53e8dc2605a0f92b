/*
 * Callbacks a banner client receives for load, click, failure, impression and request.
 */
package com.bridador.sdk.huawei.ads.banner.listener

interface BannerListener {
    fun onAdLoaded()
    fun onAdClick()
    fun onAdFailed(msg: Int)
    fun onAdImpl()
    fun onAdRequest()
}
