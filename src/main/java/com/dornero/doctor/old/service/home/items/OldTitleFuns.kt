/*
 * Builds the title and subtitle for the items-during-day screen from the dates shown. One day gets
 * "today", "yesterday" or "tomorrow" from string resources, or else a formatted date, with its
 * weekday as subtitle. Several days get a day-month range from the first to the last of week, with
 * the first date's year as subtitle.
 */
package com.dornero.doctor.old.service.home.items

import android.content.Context
import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldFormatHumanReadableDayPattern
import com.dornero.doctor.old.common.oldFormatHumanReadableWeekdayPattern
import com.dornero.doctor.old.common.oldFormatYearPattern
import com.dornero.doctor.old.model.OldDaysList
import com.marcinmoskala.minions.today
import com.marcinmoskala.minions.tomorrow
import com.marcinmoskala.minions.yesterday
import org.joda.time.LocalDate

/**
 * Joda pattern for the unpadded day and short month name, so 5 March shows as "5 Mar" in an
 * English locale.
 */
const val oldFormatHumanReadableDayMonthPattern = "d MMM"

fun oldItemsDuringDayTitle(days: OldDaysList, context: Context): String {
    if (days.list.size == 1) {
        return days.first.singleDayTitle(context)
    } else {
        return oldMultipleDaysTitle(days)
    }
}

/**
 * Needs a non-empty list, since first() throws NoSuchElementException on an empty one.
 */
fun oldItemsDuringDaySubtitle(days: List<LocalDate>): String {
    when {
        days.size == 1 -> return days.first().toString(oldFormatHumanReadableWeekdayPattern)
        else -> return oldMultipleDaysSubtitle(days)
    }
}

//Single

private fun LocalDate.singleDayTitle(context: Context): String =
        when {
            this == today -> context.getString(R.string.calendar_date_today)
            this == yesterday -> context.getString(R.string.calendar_date_yesterday)
            this == tomorrow -> context.getString(R.string.calendar_date_tomorrow)
            else -> this.toString(oldFormatHumanReadableDayPattern)
        }

//Multiple

fun oldMultipleDaysTitle(days: OldDaysList): String = "${days.firstOfWeek.toString(oldFormatHumanReadableDayMonthPattern)} - ${days.lastOfWeek.toString(oldFormatHumanReadableDayMonthPattern)}"

fun oldMultipleDaysSubtitle(days: List<LocalDate>): String = days.first().toString(oldFormatYearPattern)
