/*
 * Recycler adapter over a mutable list of booking and slot items. It keeps the list reference so
 * the list can be edited in place. Its one operation replaces a grouped multi-slot row with one
 * row per slot and reports each change to the RecyclerView.
 */
package com.dornero.doctor.presentation.home.itemsduringday

import android.content.Context
import android.view.LayoutInflater
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.BookingAndSlotsItemAdapter
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.MultipleSlotsItemAdapter
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.SlotItemAdapter
import com.marcinmoskala.minions.getInflater
import com.marcinmoskala.minions.recycler.BaseRecyclerViewAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder

open class ItemsDuringDayAdapter(context: Context, val items: MutableList<BookingAndSlotsItemAdapter<out BaseViewHolder>>): BaseRecyclerViewAdapter<BookingAndSlotsItemAdapter<out BaseViewHolder>>(items) {

    val inflater: LayoutInflater = context.getInflater()

    /**
     * Removes the grouped item and inserts its slots at the same index. For example, a group at
     * index 3 with 4 slots becomes rows 3 to 6. An item not in the list is ignored.
     */
    fun expandSlots(itemAdapter: MultipleSlotsItemAdapter) {
        val index = items.indexOf(itemAdapter)
        if(index != -1) {
            items.removeAt(index)
            notifyItemRemoved(index)

            items.addAll(index, itemAdapter.slots.map { SlotItemAdapter(it) })
            notifyItemRangeInserted(index, itemAdapter.slots.size)
        }
    }

}
