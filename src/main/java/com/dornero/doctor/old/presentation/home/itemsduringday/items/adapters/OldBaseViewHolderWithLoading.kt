/*
 * Base holder for rows that swap a progress bar with their content while loading; oldSetUpLoader
 * toggles both views.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters

import android.view.View
import android.widget.ProgressBar
import com.marcinmoskala.minions.recycler.BaseViewHolder

abstract class OldBaseViewHolderWithLoading(itemView: View) : BaseViewHolder(itemView) {
    abstract val progress: ProgressBar
    abstract val loadable: View
}
