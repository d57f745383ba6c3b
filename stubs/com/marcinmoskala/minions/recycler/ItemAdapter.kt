// Stand-in replacement for the minions library, written from the app's calls (one list row).
package com.marcinmoskala.minions.recycler

import android.view.View

abstract class ItemAdapter<T : BaseViewHolder>(layoutId: Int) {

    private val itemLayoutId = layoutId

    /** The holder this item was last bound to; null before the first bind. */
    var holder: T? = null

    /** Also the view type, so items with the same layout share holders. */
    open fun getLayoutId(): Int = itemLayoutId

    abstract fun onCreateViewHolder(itemView: View): T

    open fun T.onBindViewHolder() {}

    fun <H> H?.runIfNotNull(block: H.() -> Unit) {
        if (this != null) block()
    }
}
