/*
 * Shows a single loading_view row. Nothing is bound per item, so onBindViewHolder does nothing.
 * The class is open so it can be subclassed.
 */
package com.dornero.doctor.presentation.common.adapters

import android.view.View
import com.dornero.doctor.R
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter

open class LoadingAdapter : ItemAdapter<LoadingAdapter.ViewHolder>(R.layout.loading_view) {

    override fun ViewHolder.onBindViewHolder() = Unit

    override fun onCreateViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

    class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}
