/*
 * Adds sticky address headers to the day's booking and slot list, reusing the address view holder
 * from OldItemsDuringDayDelegate. Header ids come from each row's address.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday

import android.content.Context
import android.view.ViewGroup

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter

import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldBookingAndSlotsItemAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder

class OldStickyHeaderItemsDuringDayAdapter(c: Context, i: MutableList<OldBookingAndSlotsItemAdapter<out BaseViewHolder>>)
    : OldItemsDuringDayDelegate(c, i), StickyHeaderAdapter<OldItemsDuringDayDelegate.AddressViewHolder> {

    override fun getHeaderId(position: Int): Long {
        // Rows whose addresses hash equally get one id, so neighbouring rows at the same address
        // share a single header.
        return getAddress(position).hashCode().toLong()
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): AddressViewHolder {
        return setUpAddressAdapter(parent)
    }

    override fun onBindHeaderViewHolder(holder: AddressViewHolder?, position: Int) {
        // A null holder is skipped.
        holder?.let { bindAddressAdapter(it, position) }
    }

}
