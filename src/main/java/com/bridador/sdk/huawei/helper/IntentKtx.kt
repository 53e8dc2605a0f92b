/*
 * Kotlin extensions for starting activities from a Context or Fragment receiver; each returns
 * without doing anything when the receiver is null. The startActivityK forms call startActivity
 * directly. The startActivityForResultK forms wrap the receiver, or a fragment's context, in an
 * ActivityHelper and launch through its headless fragment, so the result comes back to the
 * callback. Extras given as key/value pairs go through IntentKtx.addPair, which picks the putExtra
 * overload from each value's runtime type.
 */
package com.bridador.sdk.huawei.helper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.Fragment

import java.io.Serializable

@Throws(Exception::class)
fun Intent?.addPair(vararg params: Pair<String, Any>): Intent? {
    // A null receiver gives null; otherwise the same intent is filled in place and returned for
    // chaining.
    this?:return null
    return apply {
        IntentKtx.addPair(this, *params)
    }
}

fun Context?.startActivityK(clazz: Class<*>) {
    this ?: return
    val intent = Intent(this, clazz)
    startActivity(intent)
}

inline fun <reified T> Context?.startActivityK() {
    this ?: return
    val intent = Intent(this, T::class.java)
    startActivity(intent)
}

fun Context?.startActivityK(intent: Intent) {
    this ?: return
    startActivity(intent)
}

@Throws(Exception::class)
fun Context?.startActivityK(clazz: Class<*>, vararg pair: Pair<String, Any>) {
    this ?: return
    // addPair returns Intent?, but the value is non-null here because its receiver was just built.
    val intent = Intent(this, clazz).addPair(*pair)
    startActivity(intent)
}

@Throws(Exception::class)
inline fun <reified T> Context?.startActivityK(vararg pair: Pair<String, Any>) {
    this ?: return
    val intent = Intent(this, T::class.java).addPair(*pair)
    startActivity(intent)
}

fun Fragment?.startActivityK(clazz: Class<*>) {
    this ?: return
    val intent = Intent(activity, clazz)
    startActivity(intent)
}

inline fun <reified T> Fragment?.startActivityK() {
    this ?: return
    val intent = Intent(activity as Context, T::class.java)
    startActivity(intent)
}

fun Fragment?.startActivityK(intent: Intent) {
    this ?: return
    startActivity(intent)
}

@Throws(Exception::class)
fun Fragment?.startActivityK(clazz: Class<*>, vararg pair: Pair<String, Any>) {
    this ?: return
    val intent = Intent(activity, clazz).addPair(*pair)
    startActivity(intent)
}

@Throws(Exception::class)
inline fun <reified T> Fragment?.startActivityK(vararg pair: Pair<String, Any>) {
    this ?: return
    val intent = Intent(activity as Context, T::class.java).addPair(*pair)
    startActivity(intent)
}

fun Context?.startActivityForResultK(clazz: Class<*>, callback: ((Int, Intent?) -> Unit)?) {
    this?.let {
        // Each call builds a fresh ActivityHelper, which finds the fragment already added under
        // its tag, so results of earlier calls still reach their callbacks.
        ActivityHelper.init(it)?.startActivityForResult(clazz, callback)
    }
}

fun Context?.startActivityForResultK(intent: Intent, callback: ((Int, Intent?) -> Unit)?) {
    this?.let {
        ActivityHelper.init(it)?.startActivityForResult(intent, callback)
    }
}

/**
 * reified T lets T::class.java name the target, and the callback is noinline because it is stored
 * in the fragment rather than called inline.
 */
inline fun <reified T> Context?.startActivityForResultK(noinline callback: ((Int, Intent?) -> Unit)?) {
    this?.let {
        ActivityHelper.init(it)?.let { helper ->
            helper.mContext?.let { contextIt ->
                helper.startActivityForResult(Intent(contextIt, T::class.java), callback)
            }
        }
    }
}

@Throws(Exception::class)
fun Context?.startActivityForResultK(clazz: Class<*>, pair: Array<Pair<String,Any>>, callback: ((Int, Intent?) -> Unit)?) {
    this?.let {
        // The pairs are spread into the vararg overload, which takes the callback before the
        // pairs.
        ActivityHelper.init(it)?.startActivityForResult(clazz, callback, *pair)
    }
}

@Throws(Exception::class)
inline fun <reified T> Context?.startActivityForResultK(pair: Array<Pair<String,Any>>, noinline callback: ((Int, Intent?) -> Unit)?) {
    this?.let {
        ActivityHelper.init(it)?.let { helper ->
            helper.mContext?.let { contextIt ->
                val intent = Intent(contextIt, T::class.java)
                IntentKtx.addPair(intent, *pair)
                helper.startActivityForResult(intent, callback)
            }
        }
    }
}

fun Fragment?.startActivityForResultK(clazz: Class<*>, callback: ((Int, Intent?) -> Unit)?) {
    this?.let {
        // The fragment's context is null while it is detached, and then nothing is launched;
        // otherwise it must be a FragmentActivity for ActivityHelper.init to return a helper.
        it.context?.let { contextIt ->
            ActivityHelper.init(contextIt)?.startActivityForResult(clazz, callback)
        }
    }
}

fun Fragment?.startActivityForResultK(intent: Intent, callback: ((Int, Intent?) -> Unit)?) {
    this?.let {
        it.context?.let { contextIt ->
            ActivityHelper.init(contextIt)?.startActivityForResult(intent, callback)
        }
    }
}

inline fun <reified T> Fragment?.startActivityForResultK(noinline callback: ((Int, Intent?) -> Unit)?) {
    this?.let {
        it.context?.let { contextIt ->
            ActivityHelper.init(contextIt)?.let { helper ->
                helper.mContext?.let { contextIt ->
                    helper.startActivityForResult(Intent(contextIt, T::class.java), callback)
                }
            }
        }
    }
}

@Throws(Exception::class)
fun Fragment?.startActivityForResultK(clazz: Class<*>, pair: Array<Pair<String,Any>>, callback: ((Int, Intent?) -> Unit)?) {
    this?.let {
        it.context?.let { contextIt ->
            ActivityHelper.init(contextIt)?.startActivityForResult(clazz, callback, *pair)
        }
    }
}

@Throws(Exception::class)
inline fun <reified T> Fragment?.startActivityForResultK(pair: Array<Pair<String,Any>>, noinline callback: ((Int, Intent?) -> Unit)?) {
    this?.let {
        it.context?.let { contextIt ->
            ActivityHelper.init(contextIt)?.let { helper ->
                helper.mContext?.let { contextIt ->
                    val intent = Intent(contextIt, T::class.java)
                    IntentKtx.addPair(intent, *pair)
                    helper.startActivityForResult(intent, callback)
                }
            }
        }
    }
}

object IntentKtx {
    /**
     * Puts each pair on the intent as an extra of its value's type; a value that an Intent
     * can't carry throws IllegalArgumentException.
     */
    fun addPair(intent: Intent, vararg pairs: Pair<String, Any>) {
        // Pairs are applied in order, so a repeated key keeps the last value.
        for ((key, value) in pairs) {
            // Branch order matters: String comes before CharSequence, Bundle before Parcelable
            // because a Bundle is Parcelable, and Parcelable before Serializable, so a value of
            // both kinds goes in as Parcelable. For example, "id" to 5 matches Int and is stored
            // with putExtra(String, Int), while "name" to "a" matches String.
            when (value) {
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Short -> intent.putExtra(key, value)
                is Byte -> intent.putExtra(key, value)
                is Char -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("extra $key: ${value.javaClass.name} can't be put on an Intent")
            }
        }
    }
}
