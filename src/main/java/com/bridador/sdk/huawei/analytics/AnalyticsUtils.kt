/*
 * Holds one HiAnalytics instance set by init and forwards events to it; events sent before init
 * are dropped by the null-safe call.
 */
package com.bridador.sdk.huawei.analytics

import android.app.Application
import android.os.Bundle

import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.analytics.HiAnalyticsInstance

object AnalyticsUtils {
    private var instance : HiAnalyticsInstance? = null
    
    fun init(application: Application) {
        instance = HiAnalytics.getInstance(application)
    }
    
    fun event(event : String, bundle: Bundle?){
        instance?.onEvent(event, bundle)
    }
}
