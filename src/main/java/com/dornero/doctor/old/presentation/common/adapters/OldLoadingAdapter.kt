/*
 * Shows a fixed loading layout as one list item; it carries no data, so nothing is bound.
 */
package com.dornero.doctor.old.presentation.common.adapters

import android.view.View
import com.dornero.doctor.R
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter

open class OldLoadingAdapter() : ItemAdapter<OldLoadingAdapter.ViewHolder>(R.layout.old_loading_view) {

    override fun onCreateViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

    /**
     * Left empty, as nothing changes between binds.
     */
    override fun ViewHolder.onBindViewHolder() {
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}
