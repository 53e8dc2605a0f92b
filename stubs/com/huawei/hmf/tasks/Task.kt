// Stand-in for Huawei Mobile Services' task (com.huawei.hmf.tasks.Task): not the real library.
package com.huawei.hmf.tasks

import android.os.Handler
import android.os.Looper

/**
 * An answer of a service: a result or an exception. As a remote service answers later, each
 * listener runs on the main looper after the call that adds it has returned.
 */
class Task<T> private constructor(val result: T?, val exception: Exception?) {

    val isSuccessful: Boolean
        get() = exception == null

    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> = later { if (isSuccessful) listener(result as T) }

    fun addOnFailureListener(listener: (Exception) -> Unit): Task<T> = later { exception?.let(listener) }

    fun addOnCompleteListener(listener: (Task<T>) -> Unit): Task<T> = later { listener(this) }

    private fun later(block: () -> Unit): Task<T> {
        Handler(Looper.getMainLooper()).post(block)
        return this
    }

    companion object {
        fun <T> success(result: T): Task<T> = Task(result, null)

        fun <T> failure(exception: Exception): Task<T> = Task(null, exception)
    }
}
