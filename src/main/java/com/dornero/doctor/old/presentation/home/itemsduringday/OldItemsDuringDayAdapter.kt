/*
 * Keeps the mutable list of booking and slot item adapters shown in the recycler view, and can
 * expand one grouped slots entry in place. Every change to items is followed by a matching notify
 * call so the view stays in step with the list.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday

import android.content.Context

import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldBookingAndSlotsItemAdapter
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldMultipleSlotsItemAdapter
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldSlotItemAdapter
import com.marcinmoskala.minions.getInflater
import com.marcinmoskala.minions.recycler.BaseRecyclerViewAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder

open class OldItemsDuringDayAdapter(context: Context,
                                     val items: MutableList<OldBookingAndSlotsItemAdapter<out BaseViewHolder>>)
: BaseRecyclerViewAdapter<OldBookingAndSlotsItemAdapter<out BaseViewHolder>>(items) {

    /**
     * Made once from the constructor's context; the subclass uses it to inflate the header views.
     */
    val inflater = context.getInflater()

    /**
     * Swaps one multiple-slots entry for one slot entry per slot, at the same index; for example,
     * an entry at index 3 holding 4 slots is removed, the slots fill indices 3 to 6, and later
     * items move down by 3. If the entry is not in the list, nothing changes.
     */
    fun expandSlots(itemAdapter: OldMultipleSlotsItemAdapter) {
        val index = items.indexOf(itemAdapter)
        if (index != -1) {
            items.removeAt(index)
            // Removal is reported before the insert so each notify call matches the list as it
            // stands at that step.
            notifyItemRemoved(index)
            items.addAll(index, itemAdapter.slots
                    .map { OldSlotItemAdapter(itemAdapter.address, it) })
            notifyItemRangeInserted(index, itemAdapter.slots.size)
        }
    }
}
