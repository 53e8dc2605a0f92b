// Stand-in for Huawei Mobile Services' push service: not the real push service. The push service
// calls onNewToken when the device's token changes.
package com.huawei.hms.push

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

open class HmsMessageService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    open fun onNewToken(token: String, bundle: Bundle) {}
}
