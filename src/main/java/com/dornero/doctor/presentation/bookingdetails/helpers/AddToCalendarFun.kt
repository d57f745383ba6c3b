package com.dornero.doctor.presentation.bookingdetails.helpers

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import com.dornero.doctor.R
import com.dornero.doctor.domain.model.Booking

/**
 * Starts the activity with no check that a calendar app can take the edit intent.
 */
fun addToCalendar(context: Context, booking: Booking) {
    Intent(Intent.ACTION_EDIT)
            .apply {
                // This MIME type asks for a single calendar event to be created or edited.
                type = "vnd.android.cursor.item/event"
                putExtra(CalendarContract.Events.TITLE, getAddToCalendarTitle(context, booking))
                val startDate = booking.start.millis
                putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate)
                // Visits without a known duration are assumed to last 15 minutes
                val endDate = booking.start.plusMinutes(booking.duration ?: 15).millis
                // For example, a 10:00 start with no duration ends at 10:15.
                putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate)
                putExtra(CalendarContract.Events.ALL_DAY, false)
                putExtra(CalendarContract.Events.EVENT_LOCATION, booking.schedule.nameStreetAndCity)
            }
            .let { context.startActivity(it) }
}

/**
 * Uses the service name, or the default prefix when there is none. Without a patient, the title
 * ends in " - ".
 */
private fun getAddToCalendarTitle(context: Context, booking: Booking): String {
    val prefix = booking.service?.name ?: context.resources.getString(R.string.add_to_calendar_title_prefix)
    val postfix = booking.patient?.fullName ?: ""
    return prefix +
            " - " +
            postfix
}
