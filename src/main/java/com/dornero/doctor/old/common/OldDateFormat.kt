/*
 * Holds the date pattern strings the app uses and Joda-Time helpers that parse and format with
 * them. The parse helpers and the two standard-string formatters default to the API timestamp and
 * plain day patterns, so the parcel adapters and fragment arguments use the same text form for the
 * same value. Parsed timestamps keep the offset written in the text instead of moving to the
 * device zone.
 */
package com.dornero.doctor.old.common

import android.support.v4.app.Fragment
import kotlin.LazyThreadSafetyMode
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

const val oldFormatHourMinutePattern = "HH:mm"
const val oldFormatHumanReadableDayPattern = "d MMMM yyyy"
const val oldFormatHumanReadableDayTimePattern = "d MMM, HH:mm"
const val oldFormatHumanReadableSimpleDayPattern = "dd.MM.yyyy"
const val oldFormatHumanReadableWeekdayDayPattern = "EEEE, d MMMM yyyy"
const val oldFormatHumanReadableWeekdayPattern = "EEEE"
const val oldFormatApiDateTimePattern = "yyyy-MM-dd'T'HH:mm:ssZ"
const val oldFormatDayPattern = "yyyy-MM-dd"
const val oldFormatYearPattern = "yyyy"

/**
 * Parses with the offset found in the string, so the returned DateTime carries that offset; text
 * not matching the pattern makes Joda throw.
 */
fun String.oldParseDateTime(pattern: String = oldFormatApiDateTimePattern) =
        DateTimeFormat.forPattern(pattern).withOffsetParsed().parseDateTime(this)

fun String.oldParseLocalDate(pattern: String = oldFormatDayPattern) : LocalDate =
        DateTimeFormat.forPattern(pattern).withOffsetParsed().parseLocalDate(this)

fun LocalDate.oldToStandardString() =
        this.toString(oldFormatDayPattern)

fun DateTime.oldToStandardString() =
        this.toString(oldFormatApiDateTimePattern)

/**
 * Reads the argument as a char sequence in the plain day pattern, falls back to default, and
 * throws Error if both are missing. The lazy is not synchronized, so read it from one thread.
 */
fun Fragment.oldExtraLocalDate(key: String, default: LocalDate? = null): Lazy<LocalDate> = lazy(LazyThreadSafetyMode.NONE) {
    (arguments?.getCharSequence(key)?.toString()?.oldParseLocalDate() ?: default) ?: throw Error("No value $key")
}
