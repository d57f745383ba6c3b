package com.dornero.doctor.old.presentation.booking.details.helpers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract

import com.dornero.doctor.R
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.marcinmoskala.minions.logError

/**
 * Opens the calendar event editor prefilled with the booking times and address; the user still
 * saves the event. With no calendar app the error is only logged and nothing opens.
 */
fun oldAddToCalendar(context: Context, booking: OldBooking, address: OldAddress) {
    val intent = Intent(Intent.ACTION_EDIT)
            .setType("vnd.android.cursor.item/event")
            .putExtra(CalendarContract.Events.TITLE, getAddToCalendarTitle(context, booking))
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, booking.startTime.millis)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, booking.endTime.millis)
            .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, address.nameStreetAndCity)

    try {
        context.startActivity(intent)
    } catch (noActivity: ActivityNotFoundException) {
        context.logError(noActivity)
    }
}

private fun getAddToCalendarTitle(context: Context, booking: OldBooking): String {
    // Falls back to the resource prefix when the booking has no service, giving e.g. "<service> -
    // <patient full name>".
    val prefix: String = booking.service?.name ?: context.resources.getString(R.string.add_to_calendar_title_prefix)
    val name = booking.patient.fullName
    return "$prefix - $name"
}
