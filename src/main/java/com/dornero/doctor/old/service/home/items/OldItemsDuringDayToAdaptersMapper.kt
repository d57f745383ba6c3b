/*
 * Turns days of items into a flat list of recycler adapters, grouping neighbouring slots and
 * bookings. Each day's addresses are handled in turn. An address's items are deduplicated and
 * sorted by start time. Two folds then gather runs of slots, and runs of bookings that share a
 * start time, into lists. Each resulting element becomes one or more adapters. Empty days and
 * empty addresses add nothing.
 */
package com.dornero.doctor.old.service.home.items

import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldItemsInAddress
import com.dornero.doctor.old.model.OldSlot
import com.dornero.doctor.old.model.OldSlotBreak
import com.dornero.doctor.old.presentation.home.itemsduringday.items.OldItemsDuringDay
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldBookingAndSlotsItemAdapter
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldBookingItemAdapter
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldMultipleSlotsItemAdapter
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldSlotBreakItemAdapter
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldSlotItemAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder

fun List<OldItemsDuringDay>.oldMapToAdapters(): List<OldBookingAndSlotsItemAdapter<out BaseViewHolder>> = flatMap(::dayToAdapters)

private fun dayToAdapters(day: OldItemsDuringDay): List<OldBookingAndSlotsItemAdapter<out BaseViewHolder>> =
        if (day.items.isEmpty()) {
            emptyList()
        } else {
            day.items.flatMap(::addressItems)
        }

private fun addressItems(itemsInAddress: OldItemsInAddress): List<OldBookingAndSlotsItemAdapter<*>> =
        if (itemsInAddress.items.isEmpty()) {
            emptyList()
        } else {
            itemsInAddress.toAdapters()
        }


private fun OldItemsInAddress.toAdapters(): List<OldBookingAndSlotsItemAdapter<*>> =
        items
                .distinct()
                .sortedBy { it.startTime }
                .fold(emptyList<Any>()) { list, it ->
                    if (it is OldSlot) {
                        // A slot joins the last element only when that element is a list starting
                        // with a slot. For example, slot, slot, break, slot becomes [s1, s2],
                        // break, [s3].
                        if (list.lastOrNull() is MutableList<*> && (list.last() as List<*>).first() is OldSlot) {
                            list.dropLast(1).plusElement((list.last() as MutableList<OldSlot>).apply { add(it) })
                        } else {
                            list.plusElement(mutableListOf(it))
                        }
                    } else list.plusElement(it)
                }
                .fold(emptyList<Any>()) { list, it ->
                    if (it is OldBooking) {
                        if (list.lastOrNull() is MutableList<*> && (list.last() as List<*>).first() is OldBooking) {
                            // Bookings merge only when they are adjacent and have the same start
                            // time as the list's first booking. For example, bookings at 9:00,
                            // 9:00 and 9:30 become [b1, b2], [b3].
                            if ((list.last() as MutableList<OldBooking>).first().startTime == it.startTime) {
                                list.dropLast(1).plusElement((list.last() as MutableList<OldBooking>).apply { add(it) })
                            } else {
                                list.plusElement(mutableListOf(it))
                            }
                        } else {
                            list.plusElement(mutableListOf(it))
                        }
                    } else list.plusElement(it)

                }.flatMap { toItemAdapters(this.address, it) }

private fun toItemAdapters(address: OldAddress, item: Any): List<OldBookingAndSlotsItemAdapter<*>> {
    return when (item) {
        is List<*> -> {
            when {
                // The folds never build an empty list, since each new list starts with one item.
                item.isEmpty() -> throw Error("Cannot have empty list on adapters items list")
                // Both slot branches go to toSlotsItemAdapters, which makes the split by size.
                item.first() is OldSlot && item.size > 2 -> toSlotsItemAdapters(address, item as List<OldSlot>)
                item.first() is OldSlot -> toSlotsItemAdapters(address, item as List<OldSlot>)
                item.first() is OldBooking -> listOf(OldBookingItemAdapter(address, (item as List<OldBooking>).toMutableList()))
                else -> throw Error("Unknown list configuration")
            }
        }
        is OldSlotBreak -> listOf(OldSlotBreakItemAdapter(address, item))
        else -> throw RuntimeException("In $address i get $item")
    }
}

private fun toSlotsItemAdapters(address: OldAddress, slots: List<OldSlot>): List<OldBookingAndSlotsItemAdapter<*>> {
    // A run of three or more slots becomes one multiple-slots adapter. One or two slots get one
    // adapter each, so 3 slots give 1 adapter and 2 slots give 2.
    return if (slots.size > 2) {
        listOf(OldMultipleSlotsItemAdapter(address, slots.toMutableList()))
    } else {
        slots.map { OldSlotItemAdapter(address, it) }
    }
}
