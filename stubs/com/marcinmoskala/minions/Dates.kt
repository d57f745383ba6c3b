// Stand-in replacement for the minions library, written from the app's calls (dates).
package com.marcinmoskala.minions

import org.joda.time.DateTime
import org.joda.time.LocalDate

val today: LocalDate
    get() = LocalDate.now()

val yesterday: LocalDate
    get() = today.minusDays(1)

val tomorrow: LocalDate
    get() = today.plusDays(1)

val now: DateTime
    get() = DateTime.now()

/** Every day from start to end, both included; empty when start is after end. */
fun listOfDays(start: LocalDate, end: LocalDate): List<LocalDate> =
        generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }.toList()
