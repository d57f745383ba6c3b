/*
 * Keeps each day's slots, bookings and breaks as one JSON record in preferences, keyed by date,
 * and announces changes on the Bus. Each mutator reads the day's ItemsSavable (or an empty one),
 * builds a modified copy, writes it through the private batch writer, then yells an
 * ItemsUpdatedEvent for that day. The range update also rebuilds the nonempty-days list in Pref,
 * which reads the records back, so it must run after they are written.
 */
package com.dornero.doctor.db

import android.content.Context

import com.dornero.doctor.common.Bus
import com.dornero.doctor.common.nullIfEmpty
import com.dornero.doctor.common.toStandardString
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.domain.model.ItemsSavable
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.domain.model.Slot
import com.dornero.doctor.domain.model.SlotBreak
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.events.ItemsUpdatedEvent
import com.marcinmoskala.minions.fromJson
import com.marcinmoskala.minions.getPreferences
import com.marcinmoskala.minions.listOfDays
import com.marcinmoskala.minions.toJsonNonNullable

import org.joda.time.LocalDate

// Every day in the range is stored; days without items in itemsSavable are saved as empty.
fun Context.updateItemsInAddresses(startDate: LocalDate, endDate: LocalDate, itemsSavable: ItemsSavable) {
    // The right-hand map's entries win, so days found in itemsSavable replace the empty defaults
    // for the same day.
    val itemsSavableInAddressMap = listOfDays(startDate, endDate).map { it to ItemsSavable() }.toMap() + itemsSavable.groupBy { it.start.toLocalDate() }
    updateItemsInAddresses(*itemsSavableInAddressMap.toList().toTypedArray())
    updateNonemptyDaysList(startDate, endDate)
    // Arguments go end first, matching notifyPeriodChanges's parameter order.
    notifyPeriodChanges(endDate, startDate)
}

fun Context.updateNonemptyDaysList(startDate: LocalDate, endDate: LocalDate) {
    val lastNonemptyList = Pref.nonemptyDaysList?.nonemptyDays ?: emptyList()
    // first holds days whose stored record has at least one item; second holds days with no record
    // or an empty one.
    val newNonemptyOrEmptyLists = listOfDays(startDate, endDate).partition { getItemsInAddresses(it)?.items?.isNotEmpty() ?: false }
    // Example: old list [1, 2], range 2..3 where only day 3 has items gives [1, 2] + [3] - [2] =
    // [1, 3]; days outside the range are kept.
    Pref.nonemptyDaysList = Pref.NonemptyDaysList(lastNonemptyList + newNonemptyOrEmptyLists.first - newNonemptyOrEmptyLists.second)
}

fun Context.addBookingToItemsInAddresses(newBooking: Booking) {
    val day = newBooking.start.toLocalDate()
    val items = this.getItemsInAddresses(day) ?: ItemsSavable()
    // Throws NoSuchElementException when no slot has the booking's start and schedule, including
    // when no record exists for the day.
    val slot = items.slots.first { it.start == newBooking.start && it.schedule == newBooking.schedule }
    val newItems = items.copy(
            bookings = items.bookings + newBooking,
            slots = items.slots - slot
    )
    updateItemsInAddresses(day to newItems)
    notifyDayChanges(day)
}

fun Context.addBreakToItemsInAddresses(slotBreak: SlotBreak, quiet: Boolean = false) {
    val day = slotBreak.start.toLocalDate()
    val items = getItemsInAddresses(day) ?: ItemsSavable()

    // The break is stored once, on its blocks schedule, as a refresh stores it; the day list
    // shows it in every visible schedule.
    val newItems = items.copy(
            slotBreak = items.slotBreak + slotBreak,
            slots = items.slots.filter { it.start != slotBreak.start }
    )
    updateItemsInAddresses(day to newItems)
    if (!quiet) notifyDayChanges(day)
}

fun Context.deleteBreakFromItemsInAddresses(slotBreak: SlotBreak, schedule: Schedule, quiet: Boolean = false) {
    val day = slotBreak.start.toLocalDate()
    val items = getItemsInAddresses(day) ?: ItemsSavable()

    val newItems = items.copy(
            slots = items.slots + Slot(slotBreak.start, slotBreak.end, schedule),
            slotBreak = items.slotBreak.filter { it.id != slotBreak.id }
    )
    updateItemsInAddresses(day to newItems)
    if (!quiet) notifyDayChanges(day)
}

fun Context.deleteBookingFromItemsInAddress(booking: Booking) {
    val day = booking.start.toLocalDate()
    // With no stored record nothing is written and no event is sent.
    val items = this.getItemsInAddresses(day) ?: return
    // The freed time is given back as a 10-minute slot
    val newItems = items.copy(
            bookings = items.bookings.filter { it.id != booking.id },
            slots = items.slots + Slot(booking.start, booking.start.plusMinutes(10), booking.schedule)
    )
    updateItemsInAddresses(day to newItems)
    notifyDayChanges(day)
}

fun Context?.getItemsInAddresses(day: LocalDate): ItemsSavable? {
    // A missing key yields the default "", which nullIfEmpty turns into null, so absent days and a
    // null context both return null.
    return this?.getPreferences()?.getString(day.getPreferenceNameForItems(), "").nullIfEmpty()?.fromJson<ItemsSavable>()
}

/**
 * All pairs go into one editor and are committed together by a single apply.
 */
private fun Context.updateItemsInAddresses(vararg itemsSavableMap: Pair<LocalDate, ItemsSavable>) {
    val editor = getPreferences().edit()
    itemsSavableMap.forEach {
        editor.putString(it.first.getPreferenceNameForItems(), it.second.toJsonNonNullable())
    }
    editor.apply()
}

private fun notifyDayChanges(day: LocalDate) {
    notifyPeriodChanges(day, day)
}

private fun notifyPeriodChanges(endDate: LocalDate, startDate: LocalDate) {
    Bus.yell(ItemsUpdatedEvent(startDate, endDate))
}

private fun LocalDate.getPreferenceNameForItems() = "NewItemsRecord${this.toStandardString()}"
