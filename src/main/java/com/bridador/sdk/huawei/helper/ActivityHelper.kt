/*
 * Routes start-for-result requests from a FragmentActivity through a headless
 * HwTransitionFragment, so each result comes back to a lambda instead of the activity's
 * onActivityResult. The companion init builds a helper only for a FragmentActivity context. The
 * constructor finds or attaches the fragment at once. Every overload builds an Intent, adds any
 * extras through IntentKtx.addPair, and ends in startActivityForResult(Intent, callback), which
 * passes both to the fragment.
 */
package com.bridador.sdk.huawei.helper

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentActivity

class ActivityHelper private constructor(activity: FragmentActivity) {
    private var mHwTransitionFragment : HwTransitionFragment? = null
    var mContext : Activity? = null

    init {
        mContext = activity
        mHwTransitionFragment = getRouterFragment(activity)
    }

    // Reuses the headless fragment attached to the activity, or attaches a new one.
    private fun getRouterFragment(activity: FragmentActivity): HwTransitionFragment? {
        var transitionFragment = findRouterFragment(activity)
        if (transitionFragment == null) {
            transitionFragment = HwTransitionFragment.newInstance()
            val fragmentManager = activity.supportFragmentManager
            // commitAllowingStateLoss lets the add go through even after the activity saved its
            // state, and executePendingTransactions attaches the fragment now, before any start
            // call reaches it.
            fragmentManager.beginTransaction().add(transitionFragment, "routerFragment").commitAllowingStateLoss()
            fragmentManager.executePendingTransactions()
        }
        return transitionFragment
    }

    private fun findRouterFragment(activity: FragmentActivity): HwTransitionFragment? {
        // The tag must match the one used when adding, and a found fragment is reused, so
        // callbacks still pending in it are kept.
        return activity.supportFragmentManager.findFragmentByTag("routerFragment") as HwTransitionFragment?
    }

    fun startActivityForResult(clazz: Class<*>, callback: ((Int, Intent?) -> Unit)?) {
        mContext?.let {
            startActivityForResult(
                Intent(
                    it,
                    clazz
                ), callback)
        }
    }

    inline fun <reified T> startActivityForResult(noinline callback: ((Int, Intent?) -> Unit)?) {
        mContext?.let {
            startActivityForResult(Intent(mContext as Context, T::class.java), callback)
        }
    }

    @Throws(Exception::class)
    inline fun <reified T> startActivityForResult(pair: Array<Pair<String,Any>>, noinline callback: ((Int, Intent?) -> Unit)?) {
        // With no context the call returns without launching, and the callback never runs.
        mContext?:return
        val intent = Intent(mContext as Context, T::class.java)
        // addPair throws IllegalArgumentException for a value type an Intent can't carry, which is
        // why these overloads declare @Throws.
        IntentKtx.addPair(intent, *pair)
        startActivityForResult(intent, callback)
    }

    @Throws(Exception::class)
    inline fun <reified T> startActivityForResult(noinline callback: ((Int, Intent?) -> Unit)?, vararg pair: Pair<String, Any>) {
        mContext?:return
        val intent = Intent(mContext as Context, T::class.java)
        IntentKtx.addPair(intent, *pair)
        startActivityForResult(intent, callback)
    }

    @Throws(Exception::class)
    fun startActivityForResult(clazz: Class<*>, pair: Array<Pair<String,Any>>, callback: ((Int, Intent?) -> Unit)?) {
        mContext?.let {
            val intent = Intent(it, clazz)
            IntentKtx.addPair(intent, *pair)
            startActivityForResult(intent, callback)
        }
    }

    @Throws(Exception::class)
    fun startActivityForResult(clazz: Class<*>, callback: ((Int, Intent?) -> Unit)?, vararg pair: Pair<String, Any>) {
        mContext?.let {
            val intent = Intent(it, clazz)
            IntentKtx.addPair(intent, *pair)
            startActivityForResult(intent, callback)
        }
    }

    fun startActivityForResult(intent: Intent, callback: ((Int, Intent?) -> Unit)?) {
        // Every overload ends here; with no fragment nothing is started.
        mHwTransitionFragment?.startActivityForResult(intent, callback)
    }

    fun startIntentSenderForResult(intent: PendingIntent, callback: ((Int, Intent?) -> Unit)?) {
        mHwTransitionFragment?.startIntentSenderForResult(intent, callback)
    }

    companion object {
        fun init(context: Context?) : ActivityHelper? {
            // Any other context, such as an Application, yields null, so callers chaining with ?.
            // do nothing.
            if (context is FragmentActivity) {
                return ActivityHelper(context)
            }
            return null
        }
    }
}
