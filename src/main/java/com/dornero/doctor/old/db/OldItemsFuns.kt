/*
 * Stores each day's per-address bookings and free slots as a JSON list in shared preferences, one
 * key per day, and keeps a separate saved list of days that have items. Every write replaces whole
 * day records through the private vararg writer, then announces the changed date range on OldBus.
 * A bulk load writes every day of its range before the nonempty-days list is recomputed, because
 * that recount reads the records just written. Single bookings are added or removed by reading the
 * day's record, editing the matching address entry and writing the record back.
 */
package com.dornero.doctor.old.db

import android.content.Context
import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.common.oldNullIfEmpty
import com.dornero.doctor.old.common.oldToStandardString
import com.dornero.doctor.old.events.OldItemsUpdatedEvent
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldItemsInAddress
import com.dornero.doctor.old.model.OldSlot
import com.dornero.doctor.old.model.oldDayIsNotEmpty
import com.dornero.doctor.old.service.OldPref
import com.dornero.doctor.old.service.home.main.oldSplitByDays
import com.google.gson.reflect.TypeToken
import com.marcinmoskala.minions.globalGson
import com.marcinmoskala.minions.getPreferences
import com.marcinmoskala.minions.listOfDays
import com.marcinmoskala.minions.toJsonNonNullable
import org.joda.time.LocalDate

/**
 * Days in the range that are missing from the input are stored as empty lists, so old records for
 * them are overwritten. Map plus keeps the right-hand value on equal keys. For a range from the
 * 1st to the 3rd with items only on the 2nd, the 1st and 3rd get empty lists and the 2nd gets its
 * items.
 */
fun Context.oldUpdateItemsInAddresses(startDate: LocalDate, endDate: LocalDate, itemsInAddressList: List<OldItemsInAddress>) {
    val emptyItemsInAddressMap = listOfDays(startDate, endDate).associate { it to listOf<OldItemsInAddress>() }

    val itemsInAddressMap = itemsInAddressList.oldSplitByDays()
    val completeItemsInAddressMap = emptyItemsInAddressMap + itemsInAddressMap

    oldUpdateItemsInAddresses(*(completeItemsInAddressMap.toList()).toTypedArray())
    oldUpdateNonemptyDaysList(startDate, endDate)
    // Arguments go end first to match the parameter order of notifyPeriodChanges.
    notifyPeriodChanges(endDate, startDate)
}

/**
 * Days in the range that now read as nonempty are added to the saved list, and the range's other
 * days are removed. Days outside the range keep their earlier state. A day with no stored record
 * counts as empty.
 */
fun Context.oldUpdateNonemptyDaysList(startDate: LocalDate, endDate: LocalDate) {
    val oldNonemptyDaysList = OldPref.oldNonemptyDaysList
    val oldNonemptyDays = oldNonemptyDaysList?.nonemptyDays ?: emptyList()
    val (newDaysWithItems, newDaysWithoutItems) = listOfDays(startDate, endDate).partition { day ->
        oldGetItemsInAddresses(day)?.let { it.oldDayIsNotEmpty() } == true
    }
    OldPref.oldNonemptyDaysList = OldPref.OldNonemptyDaysList((oldNonemptyDays + newDaysWithItems) - newDaysWithoutItems)
}

/**
 * The booking goes to the day of its start time, the whole day record is rewritten, and only that
 * day is announced.
 */
fun Context.oldAddBookingToItemsInAddresses(address: OldAddress, newBooking: OldBooking) {
    val day = newBooking.startTime.toLocalDate()
    val currentList = oldGetItemsInAddresses(day).orEmpty()
        .withNewBooking(address, newBooking)
    oldUpdateItemsInAddresses(day to currentList)
    notifyDayChanges(day)
}

/**
 * An address not yet present gets a new entry holding just this booking. For a known address the
 * booking is appended, distinct drops an equal duplicate, and any free slot with the same start
 * time is removed because it is now taken.
 */
private fun List<OldItemsInAddress>.withNewBooking(address: OldAddress, newBooking: OldBooking): List<OldItemsInAddress> {
    val addressExists = any { it.address == address }
    return if (!addressExists) plus(OldItemsInAddress(address, listOf(newBooking)))
    else map {
        if (it.address != address) return@map it
        val newBookings = (it.bookings + newBooking).distinct()
        val newSlots = it.slots.filter { it.startTime != newBooking.startTime }
        it.copy(bookings = newBookings, slots = newSlots)
    }
}

/**
 * Does nothing when the day has no stored record. The booking's start time is added back as a free
 * slot of the address that held the booking.
 */
fun Context.oldDeleteBookingFromItemsInAddress(booking: OldBooking) {
    val day = booking.startTime.toLocalDate()
    oldGetItemsInAddresses(day)?.let { currentList ->
        val newList = currentList.map {
            // Entries are matched by booking id rather than full equality, and entries without
            // that id stay unchanged.
            if (it.bookings.none { it.id == booking.id }) return@map it
            val newBookings = it.bookings.filter { it.id != booking.id }
            val newSlots = it.slots + OldSlot(booking.startTime)
            it.copy(bookings = newBookings, slots = newSlots)
        }
        oldUpdateItemsInAddresses(day to newList)
        notifyDayChanges(day)
    }
}

/**
 * Returns null for a null context or a day with no stored record. A missing key falls back to an
 * empty string, which is treated as no record.
 */
fun Context?.oldGetItemsInAddresses(day: LocalDate): List<OldItemsInAddress>? {
    return this?.let {
        val json = it.getPreferences().getString(day.getPreferenceNameForItems(), "").oldNullIfEmpty()
        // The anonymous TypeToken keeps the List element type for Gson.
        return if (json == null) null else globalGson.fromJson(json, object : TypeToken<List<OldItemsInAddress>>() {}.type)
    }
}

/**
 * All pairs go through one editor and one apply, which updates memory at once and writes to disk
 * asynchronously.
 */
private fun Context.oldUpdateItemsInAddresses(vararg itemsInAddressMap: Pair<LocalDate, List<OldItemsInAddress>>) {
    val editor = getPreferences().edit()
    itemsInAddressMap.forEach { (day, itemsInAddress) ->
        editor.putString(day.getPreferenceNameForItems(), itemsInAddress.toJsonNonNullable())
    }
    editor.apply()
}

private fun notifyDayChanges(day: LocalDate) {
    notifyPeriodChanges(day, day)
}

private fun notifyPeriodChanges(endDate: LocalDate, startDate: LocalDate) {
    OldBus.yell(OldItemsUpdatedEvent(startDate, endDate))
}

/**
 * Each day gets its own key: the fixed prefix followed by the date's oldToStandardString form.
 */
private fun LocalDate.getPreferenceNameForItems(): String = "ItemsRecord${oldToStandardString()}"
