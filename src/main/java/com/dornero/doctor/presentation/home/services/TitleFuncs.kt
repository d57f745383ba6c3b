/*
 * Formats the header title and subtitle of the day view. A single day uses the day and weekday
 * patterns. Several days show a day-month range and the year of the first day.
 */
package com.dornero.doctor.presentation.home.services

import com.dornero.doctor.common.formatHumanReadableDayPattern
import com.dornero.doctor.common.formatHumanReadableWeekdayPattern
import com.dornero.doctor.common.formatYearPattern
import com.dornero.doctor.domain.model.DaysList
import org.joda.time.LocalDate

/**
 * This Joda pattern prints the unpadded day and abbreviated month, such as "3 Mar".
 */
const val formatHumanReadableDayMonthPattern = "d MMM"

/**
 * A single day is titled on its own; otherwise the range runs from firstOfWeek to lastOfWeek.
 */
fun itemsDuringDayTitle(days: DaysList): String = if(days.list.size == 1) singleDayTitle(days.first) else multipleDaysTitle(days)

fun itemsDuringDaySubtitle(days: List<LocalDate>): String = if(days.size == 1) days.first().toString(formatHumanReadableWeekdayPattern) else multipleDaysSubtitle(days)

private fun singleDayTitle(day: LocalDate): String = day.toString(formatHumanReadableDayPattern)

fun multipleDaysTitle(days: DaysList): String =
    days.firstOfWeek.toString(formatHumanReadableDayMonthPattern) + " - " + days.lastOfWeek.toString(formatHumanReadableDayMonthPattern)

/**
 * Only the first date's year is shown, even when the range crosses into a new year.
 */
fun multipleDaysSubtitle(days: List<LocalDate>): String = days.first().toString(formatYearPattern)
