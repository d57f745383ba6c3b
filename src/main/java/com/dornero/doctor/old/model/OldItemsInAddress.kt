/*
 * Holds one address's bookings, slots and slot breaks. The items getter merges them into one list,
 * and the second constructor splits a mixed list back out by type.
 */
package com.dornero.doctor.old.model

data class OldItemsInAddress(
        val address: OldAddress,
        val bookings: List<OldBooking> = emptyList(),
        val slots: List<OldSlot> = emptyList(),
        val slotBreak: List<OldSlotBreak> = emptyList()
) {

    /**
     * Grouped by type rather than ordered by startTime.
     */
    val items: List<OldItem>
        get() = bookings + slots + slotBreak

    /**
     * Items of any other OldItem subtype are dropped.
     */
    constructor(address: OldAddress, items: List<OldItem>) : this(
            address,
            items.filterIsInstance<OldBooking>(),
            items.filterIsInstance<OldSlot>(),
            items.filterIsInstance<OldSlotBreak>()
    )
}
