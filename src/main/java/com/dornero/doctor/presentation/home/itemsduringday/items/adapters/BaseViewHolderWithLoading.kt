/*
 * Base for view holders that swap a content view for a progress bar while loading, toggled through
 * setUpLoader.
 */
package com.dornero.doctor.presentation.home.itemsduringday.items.adapters

import android.view.View
import android.widget.ProgressBar
import com.marcinmoskala.minions.recycler.BaseViewHolder

abstract class BaseViewHolderWithLoading(itemView: View): BaseViewHolder(itemView) {
    abstract val loadable: View
    abstract val progress: ProgressBar
}
