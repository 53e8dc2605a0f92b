/*
 * Receives HMS push token refreshes as an open HmsMessageService subclass; each non-empty token is
 * logged and passed to refreshedTokenToServer, while an empty token is only logged.
 */
package com.bridador.sdk.huawei.push.services

import android.os.Bundle
import android.util.Log
import com.huawei.hms.push.HmsMessageService

open class BtHwMessageService : HmsMessageService() {
    private val TAG = "BtHwMessageService"

    override fun onNewToken(token: String, bundle: Bundle) {
        Log.i(TAG, "have received refresh token:$token")
        if (token.isNotEmpty()) {
            refreshedTokenToServer(token)
        }
    }

    // Only logs the refreshed token; nothing is sent.
    private fun refreshedTokenToServer(token: String) {
        Log.i(TAG, "sending token to server. token:$token")
    }

}
