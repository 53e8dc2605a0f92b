/*
 * Launches activities and intent senders under random request codes and keeps each callback in a
 * SparseArray under its code. When onActivityResult brings a code back, the matching callback is
 * removed and run. retainInstance keeps the fragment and its pending callbacks across
 * configuration changes.
 */
package com.bridador.sdk.huawei.helper

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray

import androidx.fragment.app.Fragment

import java.util.Random

class HwTransitionFragment : Fragment() {

    private val mCallbacks = SparseArray<((Int, Intent?) -> Unit)?>()
    private val mCodeGenerator = Random()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    fun startActivityForResult(intent: Intent, callback: ((Int, Intent?) -> Unit)?) {
        val key = makeRequestCode()
        mCallbacks.put(key, callback)
        startActivityForResult(intent, key)
    }

    fun startIntentSenderForResult(intent: PendingIntent, callback: ((Int, Intent?) -> Unit)?) {
        val key = makeRequestCode()
        mCallbacks.put(key, callback)
        // The sender is started with no fill-in intent, no flag changes and no options.
        startIntentSenderForResult(intent.intentSender, key, null, 0, 0, 0, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val callback = mCallbacks.get(requestCode)
        // The entry is removed before the call, and an unknown code gives a null callback, so
        // nothing runs.
        mCallbacks.remove(requestCode)
        callback?.let { it(resultCode, data) }
    }

    // Picks a random request code not yet pending, giving up after 10 tries.
    private fun makeRequestCode(): Int {
        var requestCode: Int
        var tryCount = 0
        do {
            tryCount++
            requestCode = mCodeGenerator.nextInt(0x0000ffff)
        } while (mCallbacks.indexOfKey(requestCode) >= 0 && tryCount < 10)
        return requestCode
    }

    companion object {
        fun newInstance() : HwTransitionFragment {
            return HwTransitionFragment()
        }
    }

}
