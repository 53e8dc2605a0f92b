/*
 * Backs a Kotlin delegated property with SPUtil, so each read and each write goes straight to the
 * preferences file under name. CoreSdk.application must be set before the first access, since it
 * is the context used.
 */
package com.bridador.sdk.core.util.sp

import com.bridador.sdk.core.CoreSdk
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in SPUtil's preferences under name, through CoreSdk's application.
 */
class SPreference<T : Any>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * The cast holds because SPUtil returns a value of the same class as default, which is a T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        SPUtil.getParam(CoreSdk.application, name, default) as T

    /**
     * The class of value picks the put call, so T must be Int, Long, Boolean or String.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        SPUtil.setParam(CoreSdk.application, name, value)
    }
}
