/*
 * Callbacks for the interstitial lifecycle; load failures carry the ad SDK's code, and show
 * failures carry codes set by the loader or the agent.
 */
package com.bridador.sdk.huawei.ads.interaction.listener

interface InterActionListener {
    /**
     * 广告加载成功
     */
    fun onAdLoaded()

    /**
     * 广告加载失败
     */
    fun onAdloadFailed(msg: Int)

    /**
     * 广告曝光
     */
    fun onAdImpl()

    /**
     * 广告点击
     */
    fun onAdClick()

    /**
     * 广告关闭拉
     */
    fun onAdClickClose()

    /**
     * 广告拉取请求
     */
    fun onAdRequest()

    /**
     * 展示失败
     */
    fun  onAdShowFailed(msg:Int)
}
