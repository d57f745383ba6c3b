/*
 * Supplies two levels of sticky headers for the day list, a day header with an address sub-header
 * beneath it, by routing the header callbacks to the build and bind helpers of the shared base.
 * Header ids are hash codes of each item's day or address, so neighbouring items with equal values
 * get equal ids.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday

import android.content.Context
import android.view.ViewGroup

import ca.barrenechea.widget.recyclerview.decoration.DoubleHeaderAdapter

import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldBookingAndSlotsItemAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder

class OldDoubleStickyHeaderItemsDuringDayAdapterDelegate(c: Context, i: MutableList<OldBookingAndSlotsItemAdapter<out BaseViewHolder>>)
    : OldItemsDuringDayDelegate(c, i), DoubleHeaderAdapter<OldItemsDuringDayDelegate.DayViewHolder, OldItemsDuringDayDelegate.AddressViewHolder> {

    /**
     * The id is the hash of the item's calendar day, so every item on the same day yields the same
     * id; the time of day plays no part.
     */
    override fun getHeaderId(position: Int) = getDay(position).hashCode().toLong()

    /**
     * Same scheme for the sub-header: equal addresses give equal ids, and the id depends only on
     * the address hash.
     */
    override fun getSubHeaderId(position: Int) = getAddress(position).hashCode().toLong()

    override fun onCreateHeaderHolder(parent: ViewGroup?) = setUpDayAdapter(parent)
    override fun onBindHeaderHolder(holder: DayViewHolder, position: Int) = bindDayAdapter(holder, position)

    override fun onCreateSubHeaderHolder(parent: ViewGroup?) = setUpAddressAdapter(parent)
    /**
     * A null holder is skipped rather than bound, since the bind helper needs a holder.
     */
    override fun onBindSubHeaderHolder(holder: AddressViewHolder?, position: Int) {
        if (holder != null) {
            bindAddressAdapter(holder, position)
        }
    }
}
