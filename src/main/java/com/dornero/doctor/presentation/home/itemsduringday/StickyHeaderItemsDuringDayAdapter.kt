/*
 * Adds sticky address headers to the day list, reusing the address view holder creation and
 * binding of ItemsDuringDayDelegate.
 */
package com.dornero.doctor.presentation.home.itemsduringday

import android.content.Context
import android.view.ViewGroup
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.BookingAndSlotsItemAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder

class StickyHeaderItemsDuringDayAdapter(
    c: Context,
    i: MutableList<BookingAndSlotsItemAdapter<out BaseViewHolder>>
) : ItemsDuringDayDelegate(c, i), StickyHeaderAdapter<ItemsDuringDayDelegate.AddressViewHolder> {

    override fun getHeaderId(position: Int): Long {
        // The header id is the address's hashCode widened to Long, so rows whose addresses hash
        // equally share one header.
        return getAddress(position).hashCode().toLong()
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?) = setUpAddressAdapter(parent)

    override fun onBindHeaderViewHolder(holder: AddressViewHolder?, position: Int) {
        // A null holder is skipped.
        holder?.let { bindAddressAdapter(it, position) }
    }
}
