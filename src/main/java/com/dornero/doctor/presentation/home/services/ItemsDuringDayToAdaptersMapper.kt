/*
 * Turns a day's items into the ordered list of recycler adapters. Each break on a non-appointment
 * schedule is copied onto every visible appointment schedule, and other non-appointment items are
 * dropped. Items are then grouped per schedule and sorted by start. Within each group, consecutive
 * slots are merged into one list, and consecutive bookings sharing a start are merged into
 * another. Each element then becomes one or more adapters, and schedule groups are ordered by the
 * start time of their first adapter.
 */
package com.dornero.doctor.presentation.home.services

import com.crashlytics.android.Crashlytics
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.domain.model.Item
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.domain.model.Slot
import com.dornero.doctor.domain.model.SlotBreak
import com.dornero.doctor.presentation.home.itemsduringday.items.ItemsDuringDay
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.BookingAndSlotsItemAdapter
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.BookingItemAdapter
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.MultipleSlotsItemAdapter
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.SlotBreakItemAdapter
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.SlotItemAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder

fun ItemsDuringDay.mapToAdapters(): List<BookingAndSlotsItemAdapter<out BaseViewHolder>> {
    return if (items.isEmpty()) {
        mutableListOf()
    } else {
        // distinct drops items that are equal to one another, so a repeated event yields only one
        // adapter.
        val allItems = items.items.distinct()
        val visibleAddresses = allItems.getVisibleAddresses()

        allItems
            .splitAllMultipleScheduleEvents(visibleAddresses)
            .groupBy { it.schedule.id }
            .map { it.value.sortedBy { it.start }.toAdapters() }
            .sortedBy { it.first().startTime }
            .flatMap { it }
    }
}

/**
 * Keeps one item per schedule, in order of first appearance, and returns only the appointment
 * schedules among them.
 */
fun List<Item>.getVisibleAddresses(): List<Schedule> = distinctBy { it.schedule }
    .filter { it.schedule.scheduleType == Schedule.Type.AppointmentSchedule }
    .map { it.schedule }

private fun List<Item>.splitAllMultipleScheduleEvents(allVisibleAddresses: List<Schedule>): List<Item> {
    return flatMap {
        if (it.schedule.scheduleType != Schedule.Type.AppointmentSchedule) {
            // For example, a break on another schedule with visible addresses A and B becomes two
            // breaks, one on A and one on B; with no visible addresses it disappears.
            allVisibleAddresses.splitMultipleScheduleEvents(it)
        } else {
            listOf(it)
        }
    }
}

/**
 * Only SlotBreak can be duplicated; any other kind of event is logged and replaced by an empty
 * list, so it never reaches the adapters.
 */
private fun List<Schedule>.splitMultipleScheduleEvents(eventToSplit: Item) =
    when (eventToSplit) {
        is SlotBreak -> this.map { eventToSplit.copy(schedule = it) }
        else -> {
            Crashlytics.log("Some other non-booking schedule which is not implemented")
            emptyList()
        }
    }

/**
 * Example: [S1, S2, B1 9:00, B2 9:00, Br, S3] becomes [[S1, S2], B1, B2, Br, [S3]] after the first
 * fold and [[S1, S2], [B1, B2], Br, [S3]] after the second.
 */
private fun List<Item>.toAdapters(): List<BookingAndSlotsItemAdapter<*>> {
    return this
            // consecutive slots are collected into one mutable list
            .fold(emptyList<Any>()) { total, next ->
                if (next is Slot) {
                    val lastList = total.lastOrNull()
                    // Inner lists are created with one element, so first() is never called on an
                    // empty list; the list is extended in place and the same total is returned.
                    if (lastList is MutableList<*> && lastList.first() is Slot) {
                        (lastList as MutableList<Any>).add(next);
                        total
                    } else {
                        // plusElement appends the new list as a single element instead of
                        // concatenating its contents, which keeps runs nested.
                        total.plusElement(mutableListOf(next))
                    }
                } else {
                    total.plus(next)
                }
            // consecutive bookings with the same start are collected into one mutable list
            }.fold(emptyList<Any>()) { total, next ->
                if (next is Booking) {
                    val lastList = total.lastOrNull()
                    if (lastList is MutableList<*> && lastList.first() is Booking) {
                        val lastBooking = lastList.first() as Booking
                        // A booking with a different start opens a new list, so every booking list
                        // holds bookings with one shared start.
                        if (lastBooking.start == next.start) {
                            (lastList as MutableList<Any>).add(next);
                            total
                        } else {
                            total.plusElement(mutableListOf(next))
                        }
                    } else {
                        total.plusElement(mutableListOf(next))
                    }
                } else {
                    total.plus(next)
                }
            }
            .flatMap { it.toItemAdapters() }
}

private fun Any.toItemAdapters(): List<BookingAndSlotsItemAdapter<*>> {
    return when (this) {
        is List<*> -> {
            when {
                // An empty list cannot come from the folds above, since each inner list begins
                // with one item.
                this.size == 0 -> throw Error("Cannot have empty list on adapters items list")
                this.first() is Slot && this.size > 2 -> (this as List<Slot>).toSlotsItemAdapters()
                this.first() is Slot -> (this as List<Slot>).toSlotsItemAdapters()
                this.first() is Booking -> listOf(BookingItemAdapter(this as List<Booking>))
                else -> throw Error("Unknown list configuration")
            }
        }
        is SlotBreak -> listOf(SlotBreakItemAdapter(this))
        else -> throw RuntimeException("Cannot handle " + this)
    }
}

private fun List<Slot>.toSlotsItemAdapters(): List<BookingAndSlotsItemAdapter<*>> {
    // Three or more slots become one collapsed adapter; one or two slots get an adapter each.
    return if (this.size > 2) {
        listOf(MultipleSlotsItemAdapter(this))
    } else {
        this.map { SlotItemAdapter(it) }
    }
}
