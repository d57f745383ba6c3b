/*
 * Holds bookings, slots and slot breaks in separate typed lists. It can be built from a mixed Item
 * list and flattened back for grouping.
 */
package com.dornero.doctor.domain.model

data class ItemsSavable(val bookings: List<Booking> = listOf(), val slots: List<Slot> = listOf(), val slotBreak: List<SlotBreak> = listOf()) {

    constructor(items: List<Item>) : this(
            items.filterIsInstance<Booking>(),
            items.filterIsInstance<Slot>(),
            items.filterIsInstance<SlotBreak>()
    )

    val items: List<Item>
        get() = bookings.plus(slots).plus(slotBreak)

    inline fun <K> groupBy(f: (Item) -> K): Map<out K, ItemsSavable> {
        // Each group's mixed items are split back into the three typed lists; Item subtypes other
        // than these three are dropped.
        return items.groupBy { f(it) }.mapValues { ItemsSavable(it.value) }
    }

    fun isEmpty() = bookings.isEmpty() && slots.isEmpty() && slotBreak.isEmpty()
}
