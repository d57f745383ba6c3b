/*
 * Opens a calendar app's new-event editor filled in from a booking, with a title, begin and end
 * times in epoch milliseconds, a timed (not all-day) event and the schedule's street and city as
 * location. The title is built by the private helper below.
 */
package com.dornero.doctor.presentation.bookingdetails.helpers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import com.dornero.doctor.R
import com.dornero.doctor.domain.model.Booking
import com.marcinmoskala.minions.logError

/**
 * With no calendar app to take the edit intent, startActivity throws; the error is only logged and
 * nothing opens.
 */
fun addToCalendar(context: Context, booking: Booking) {
    Intent(Intent.ACTION_EDIT)
            .apply {
                // This event MIME type is what lets a calendar app match the ACTION_EDIT intent.
                type = "vnd.android.cursor.item/event"
                putExtra(CalendarContract.Events.TITLE, getAddToCalendarTitle(context, booking))
                val startDate = booking.start.millis
                putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate)
                // Visits without a known duration are assumed to last 15 minutes
                val endDate = booking.start.plusMinutes(booking.duration ?: 15).millis
                putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate)
                putExtra(CalendarContract.Events.ALL_DAY, false)
                putExtra(CalendarContract.Events.EVENT_LOCATION, booking.schedule.nameStreetAndCity)
            }
            .let {
                try {
                    context.startActivity(it)
                } catch (noActivity: ActivityNotFoundException) {
                    context.logError(noActivity)
                }
            }
}

private fun getAddToCalendarTitle(context: Context, booking: Booking): String {
    // The title reads "<prefix> - <patient full name>", with the service name as prefix, or the
    // string resource when there is no service. With no patient it still ends in " - ", so service
    // X alone gives "X - ".
    val prefix = booking.service?.name ?: context.resources.getString(R.string.add_to_calendar_title_prefix)
    val postfix = booking.patient?.fullName ?: ""
    return prefix +
            " - " +
            postfix
}
