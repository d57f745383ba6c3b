/*
 * Recycler adapter over a mutable list of item adapters; add splices new items in at the loading
 * placeholder, then drops every placeholder and redraws the whole list.
 */
package com.dornero.doctor.old.presentation.booking.details.listadapters

import com.dornero.doctor.old.presentation.common.adapters.OldLoadingAdapter
import com.marcinmoskala.minions.recycler.BaseRecyclerViewAdapter
import com.marcinmoskala.minions.recycler.ItemAdapter

class OldBookingDetailsAdapter(val items: MutableList<ItemAdapter<out com.marcinmoskala.minions.recycler.BaseViewHolder>>) :
        BaseRecyclerViewAdapter<ItemAdapter<out com.marcinmoskala.minions.recycler.BaseViewHolder>>(items) {

    fun add(extraFields: List<ItemAdapter<out com.marcinmoskala.minions.recycler.BaseViewHolder>>) {
        // Expects a placeholder in the list, since indexOfFirst gives -1 otherwise; e.g. [A,
        // Loading] plus [B, C] becomes [A, B, C, Loading], then [A, B, C].
        val index = items.indexOfFirst { it is OldLoadingAdapter }
        items.addAll(index, extraFields)
        items.removeAll { it is OldLoadingAdapter }
        notifyDataSetChanged()
    }

}
