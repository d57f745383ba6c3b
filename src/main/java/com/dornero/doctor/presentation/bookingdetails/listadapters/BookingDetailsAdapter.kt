/*
 * Holds booking-detail rows and lets newly loaded rows take the place of the loading placeholder.
 */
package com.dornero.doctor.presentation.bookingdetails.listadapters

import com.dornero.doctor.presentation.common.adapters.LoadingAdapter
import com.marcinmoskala.minions.recycler.BaseRecyclerViewAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter

class BookingDetailsAdapter(val items: MutableList<ItemAdapter<out BaseViewHolder>>) : BaseRecyclerViewAdapter<ItemAdapter<out BaseViewHolder>>(items) {

    /**
     * Inserts at the first LoadingAdapter, then drops every LoadingAdapter: [A, L, B] plus [X, Y]
     * becomes [A, X, Y, L, B], then [A, X, Y, B].
     */
    fun add(extraFields: List<ItemAdapter<out BaseViewHolder>>) {
        val index = items.indexOfFirst { it is LoadingAdapter }
        items.addAll(index, extraFields)
        items.removeAll {
            it is LoadingAdapter
        }
        notifyDataSetChanged()
    }
}
