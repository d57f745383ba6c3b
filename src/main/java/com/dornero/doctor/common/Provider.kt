/*
 * Creates its value at most once through the initializer and caches it in original, unless a
 * non-null override replaces it.
 */
package com.dornero.doctor.common

import android.content.Context

abstract class Provider<T>(val initializer: (Context) -> T) {
    var original: T? = null
    var override: T? = null

    /**
     * If the initializer returns null, the cache stays empty and the initializer runs again on the
     * next call.
     */
    operator fun get(context: Context) = override ?: original ?: initializer(context).also {
        original = it
    }

    fun lazyGet(context: Context) = lazy {
        get(context)
    }
}
