/*
 * Converts between Joda LocalDate and CalendarDay, whose month is zero-based: March is 3 versus 2.
 */
package com.dornero.doctor.old.common

import com.prolificinteractive.materialcalendarview.CalendarDay
import org.joda.time.LocalDate

fun LocalDate.oldToCalendarDay() = CalendarDay.from(year, monthOfYear - 1, dayOfMonth)

fun CalendarDay.oldToLocalDate() = LocalDate(year, month + 1, day)
