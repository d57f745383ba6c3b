// Stand-in replacement for the minions library, written from the app's calls (Joda-Time pick dialogs).
package com.marcinmoskala.minions.jodatime

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import org.joda.time.LocalDate
import org.joda.time.LocalTime

fun Context.showPickDateDialog(startDay: LocalDate, onPicked: (LocalDate) -> Unit) {
    // DatePickerDialog counts months from 0, Joda from 1.
    DatePickerDialog(this, { _, year, month, day -> onPicked(LocalDate(year, month + 1, day)) },
            startDay.year, startDay.monthOfYear - 1, startDay.dayOfMonth).show()
}

fun Context.showPickTimeDialog(time: LocalTime, onPicked: (LocalTime) -> Unit) {
    TimePickerDialog(this, { _, hour, minute -> onPicked(LocalTime(hour, minute)) },
            time.hourOfDay, time.minuteOfHour, true).show()
}
