// Stand-in for Huawei Mobile Services' analytics: not the real analytics service. Each event's
// name and bundle is logged under the tag "HiAnalytics".
package com.huawei.hms.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

object HiAnalytics {
    fun getInstance(context: Context) = HiAnalyticsInstance()
}

class HiAnalyticsInstance internal constructor() {
    fun onEvent(name: String, bundle: Bundle?) {
        Log.i("HiAnalytics", "$name $bundle")
    }
}
