/*
 * Holds shared date patterns and Joda helpers for formatting, parsing and reading dates from
 * Fragment arguments or Activity extras. App's Gson converters use the API and day patterns, and
 * DateTimeTypeAdapter uses the API pattern, so changing them changes both JSON and parcel formats.
 */
package com.dornero.doctor.common

import android.app.Activity
import android.support.v4.app.Fragment
import kotlin.LazyThreadSafetyMode
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

const val formatApiDateTimePattern = "yyyy-MM-dd'T'HH:mm:ss"
const val formatHumanReadableSimpleDayPattern = "dd.MM.yyyy"
const val formatHumanReadableDayPattern = "d MMMM yyyy"
const val formatHumanReadableDayTimePattern = "d MMM, HH:mm"
const val formatHumanReadableWeekdayPattern = "EEEE"
const val formatHumanReadableWeekdayDayPattern = "EEEE, d MMMM yyyy"
const val formatHourMinutePattern = "HH:mm"
const val formatDayPattern = "yyyy-MM-dd"
const val formatYearPattern = "yyyy"

const val minionsFormatDayPattern = "yyyy-MM-dd"

fun LocalDate.toStandardString(): String = toString(formatDayPattern)!!

fun DateTime.toStandardString(): String = toString(formatApiDateTimePattern)!!

/**
 * withOffsetParsed keeps an offset found in the text. The default API pattern has no offset, so
 * those strings are read in the default zone.
 */
fun String.parseDateTime(pattern: String = formatApiDateTimePattern) =
        DateTimeFormat.forPattern(pattern).withOffsetParsed().parseDateTime(this)

fun String.parseLocalDate(pattern: String = formatDayPattern) =
        DateTimeFormat.forPattern(pattern).withOffsetParsed().parseLocalDate(this)

/**
 * The start of the next day minus 1 ms gives the last millisecond of this day, 23:59:59.999 on an
 * ordinary day.
 */
fun LocalDate.toDateTimeAtEndOfDay(): DateTime = plusDays(1).toDateTimeAtStartOfDay().minusMillis(1)

/**
 * The value is parsed on first access with no locking. A missing key falls back to default, and
 * with no default it throws an Error naming the key. This variant reads a CharSequence, while
 * extraDateTime reads a String.
 */
fun Fragment.extraLocalDate(
        key: String, default: LocalDate? = null
): Lazy<LocalDate> = lazy(LazyThreadSafetyMode.NONE) {
    arguments?.getCharSequence(key)?.toString()?.parseLocalDate()
            ?: default
            ?: throw Error("No value $key")
}

fun Activity.extraDateTime(
        key: String, default: DateTime? = null
): Lazy<DateTime> = lazy(LazyThreadSafetyMode.NONE) {
    intent?.extras?.getString(key)?.parseDateTime()
            ?: default
            ?: throw Error("No value $key")
}
