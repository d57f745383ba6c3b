/*
 * Schedules and delivers booking reminders. The companion's show sets an exact wake-up alarm at
 * the given time, and the broadcast it fires carries the booking id. When it fires, onReceive
 * restores that id and checks the reminder preference. It then fetches the booking and posts a
 * notification built by ReminderNotificationCreator under the booking's id.
 */
package com.dornero.doctor.presentation.notification

import activitystarter.ActivityStarter
import activitystarter.Arg

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dornero.doctor.common.applySchedulers
import com.dornero.doctor.common.smartSubscribe
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.network.api.events.GetEventApi
import com.dornero.doctor.presentation.Pref
import com.marcinmoskala.minions.alarmManager
import com.marcinmoskala.minions.getNotificationManager

import org.joda.time.DateTime

class BookingNotificationPublisher : BroadcastReceiver() {
    /**
     * The value -1 marks an intent that carried no id, and onReceive then does nothing.
     */
    @Arg var bookingId = -1

    override fun onReceive(context: Context, intent: Intent) {
        // This must run before the check below, because it fills bookingId from the intent extras.
        ActivityStarter.fill(this, intent)
        if (bookingId != -1 && Pref.showBookingReminder) showNotificationIfBookingExist(context)
    }

    private fun showNotificationIfBookingExist(context: Context) {
        val getBookingByIdApi = GetEventApi[context]
        getBookingByIdApi.getBooking(bookingId)
                .applySchedulers()
                .smartSubscribe { booking -> showNotification(context, booking) }
    }

    private fun showNotification(context: Context, booking: Booking) {
        val id = booking.id
        context.getNotificationManager().notify(id, getReminderNotification(context, booking, id))
    }

    private fun getReminderNotification(context: Context, booking: Booking, id: Int) =
            ReminderNotificationCreator(context, booking, id).create()

    companion object {

        fun show(context: Context, booking: Booking, startTime: DateTime) {
            val intent = BookingNotificationPublisherStarter.getIntent(context, booking.id)
            // The booking id is the request code and FLAG_UPDATE_CURRENT is set, so scheduling the
            // same booking again replaces its earlier alarm instead of adding a second one.
            val pendingIntent = PendingIntent.getBroadcast(context, booking.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            context.alarmManager.setExact(AlarmManager.RTC_WAKEUP, startTime.millis, pendingIntent)
        }

    }
}
