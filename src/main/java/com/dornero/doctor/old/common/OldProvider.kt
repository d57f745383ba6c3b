/*
 * Supplies a value from a context, preferring a set override over one built once and cached.
 */
package com.dornero.doctor.old.common

import android.content.Context

abstract class OldProvider<T>(val initializer: (Context) -> T) {
    var original: T? = null
    var override: T? = null

    /**
     * The initializer runs only while no value is cached and no override is set.
     */
    operator fun get(context: Context) = override ?: original ?: initializer(context).also { original = it }
    /**
     * The Lazy keeps the first result, so an override set after that first read is not seen
     * through it.
     */
    fun lazyGet(context: Context): Lazy<T> = lazy { get(context) }
}
