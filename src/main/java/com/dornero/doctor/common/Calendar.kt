/*
 * Converts between Joda months (1–12) and CalendarDay months (0–11), so March is 3 in one and 2 in
 * the other.
 */
package com.dornero.doctor.common

import com.prolificinteractive.materialcalendarview.CalendarDay
import org.joda.time.LocalDate

fun LocalDate.toCalendarDay() = CalendarDay.from(year, monthOfYear - 1, dayOfMonth)

fun CalendarDay.toLocalDate() = LocalDate(year, month + 1, day)
