// Stand-in for Huawei Mobile Services' IapClientHelper: not the real library.
package com.huawei.hms.iap.util

import android.content.Intent

object IapClientHelper {
    /** The result code that a screen of the service put on its result, -1 when there is none. */
    fun parseRespCodeFromIntent(intent: Intent?): Int = intent?.getIntExtra("returnCode", -1) ?: -1
}
