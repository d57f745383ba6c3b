/*
 * Supplies two levels of sticky headers for the items-during-day list: a day header with an
 * address sub-header nested under it. The header library asks for an id at each position, and
 * neighbouring positions with equal ids share one header, so the ids are hashes of each item's day
 * and schedule. Creating and binding the header views is left to the helpers in
 * ItemsDuringDayDelegate.
 */
package com.dornero.doctor.presentation.home.itemsduringday

import android.content.Context
import android.view.ViewGroup
import ca.barrenechea.widget.recyclerview.decoration.DoubleHeaderAdapter
import com.dornero.doctor.presentation.home.itemsduringday.ItemsDuringDayDelegate.AddressViewHolder
import com.dornero.doctor.presentation.home.itemsduringday.ItemsDuringDayDelegate.DayViewHolder
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.BookingAndSlotsItemAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder

class DoubleStickyHeaderItemsDuringDayAdapterDelegate constructor(
        c: Context,
        i: MutableList<BookingAndSlotsItemAdapter<out BaseViewHolder>>
) : DoubleHeaderAdapter<DayViewHolder, AddressViewHolder>, ItemsDuringDayDelegate(c, i) {

    /**
     * Items on the same calendar day give equal ids, so they fall under one day header.
     */
    override fun getHeaderId(position: Int): Long {
        return getDay(position).hashCode().toLong()
    }

    /**
     * Uses Schedule.hashCode, so sub-header grouping follows however Schedule defines its hash.
     */
    override fun getSubHeaderId(position: Int): Long {
        return getAddress(position).hashCode().toLong()
    }

    override fun onCreateHeaderHolder(parent: ViewGroup?): DayViewHolder {
        return setUpDayAdapter(parent)
    }

    override fun onBindHeaderHolder(holder: DayViewHolder, position: Int) {
        bindDayAdapter(holder, position)
    }

    override fun onCreateSubHeaderHolder(parent: ViewGroup?): AddressViewHolder {
        return setUpAddressAdapter(parent)
    }

    /**
     * A null holder is skipped instead of being bound.
     */
    override fun onBindSubHeaderHolder(holder: AddressViewHolder?, position: Int) {
        holder?.run {
            bindAddressAdapter(holder, position)
        }
    }

}
