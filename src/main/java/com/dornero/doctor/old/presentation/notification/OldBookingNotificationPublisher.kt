/*
 * Schedules and shows booking reminders. The companion's show sets a wake-up alarm at the booking
 * start, and its broadcast carries the booking, address and doctor ids. onReceive reads those ids
 * back, checks the reminder preference and the saved doctor, fetches the booking and posts a
 * notification whose tap and two buttons open the booking details screen. The booking id as an Int
 * is the notification id and the request code of every PendingIntent.
 */
package com.dornero.doctor.old.presentation.notification

import activitystarter.ActivityStarter
import activitystarter.Arg
import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldApplySchedulers
import com.dornero.doctor.old.common.oldSmartSubscribe
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldBookingData
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.network.api.booking.OldGetBookingByIdApi
import com.dornero.doctor.old.presentation.booking.details.OldBookingDetailsActivity
import com.dornero.doctor.old.presentation.booking.details.OldBookingDetailsActivityStarter
import com.dornero.doctor.old.service.OldPref
import com.marcinmoskala.minions.getNotificationManager
import org.joda.time.DateTime

class OldBookingNotificationPublisher : BroadcastReceiver() {

    /**
     * These lateinit fields are filled from the intent extras by ActivityStarter.fill at the start
     * of onReceive.
     */
    @Arg
    lateinit var bookingId: String

    @Arg
    lateinit var addressId: String

    @Arg
    lateinit var doctorId: String

    override fun onReceive(context: Context, intent: Intent) {
        ActivityStarter.fill(this, intent)

        // This is read when the alarm fires, so turning reminders off also silences alarms already
        // set.
        if (OldPref.oldShowBookingReminder) {
            showNotificationIfBookingExist(context, bookingId, addressId, doctorId)
        }
    }

    private fun showNotificationIfBookingExist(context: Context, bookingId: String, addressId: String, doctorId: String) {
        // No saved doctor, a different saved doctor, or an address the doctor no longer has drops
        // the reminder before any network call.
        val doctor = OldPref.oldSavedDoctor ?: return
        if (doctor.id != doctorId) return
        val address = doctor.addresses.find { it.id == addressId } ?: return
        // The fetched booking is paired with the locally saved address and doctor.
        OldGetBookingByIdApi.get(context).call(bookingId, doctorId, addressId)
                .oldApplySchedulers()
                .oldSmartSubscribe { booking: OldBooking ->
                    val bookingData = OldBookingData(booking, address, doctor)
                    showNotification(context, bookingData)
                }
    }

    private fun showNotification(context: Context, bookingData: OldBookingData) {
        // Reusing the id replaces a notification already shown for this booking.
        val id = bookingData.booking.id.toInt()
        val notification = getReminderNotification(context, bookingData, id)
        context.getNotificationManager().notify(id, notification)
    }

    private fun getReminderNotification(context: Context, bookingData: OldBookingData, id: Int): Notification {
        val intentForDetails = OldBookingDetailsActivityStarter.getIntent(context, bookingData, id)

        // Each button gets its own action, which keeps the two PendingIntents apart. The request
        // code is the notification id, so other bookings' reminders keep their own extras.
        val detailsIntent = { it:String -> Intent(intentForDetails).setAction(it).toActivityPendingIntent(context, id) }
        val actionToDetails = { iconId: Int, textId: Int, action: String -> Notification.Action(iconId, context.getString(textId), detailsIntent(action)) }

        // The body tap uses an intent without an action. Since intent matching compares actions,
        // its PendingIntent stays apart from both buttons even though it shares request code id.
        val builder = Notification.Builder(context)
                .setContentTitle(context.getText(R.string.notification_alert_body))
                .setContentText(bookingData.booking.patient.fullName)
                .setSmallIcon(R.mipmap.old_ic_launcher)
                .setPriority(Notification.PRIORITY_MAX)
                .setVibrate(longArrayOf(0))
                .setContentIntent(OldBookingDetailsActivityStarter.getIntent(context, bookingData).toActivityPendingIntent(context, id))
                .addAction(actionToDetails(android.R.drawable.ic_menu_send, R.string.notification_alert_write_to_patient, OldBookingDetailsActivity.actionMessage))
                .addAction(actionToDetails(R.drawable.old_delete_icon, R.string.visit_details_cancel, OldBookingDetailsActivity.actionCancel))

        // Notification categories exist only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_MESSAGE)
        }

        return builder.setAutoCancel(true)
                .build()
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent instead of
     * keeping the old ones.
     */
    private fun Intent.toActivityPendingIntent(context: Context, id: Int): PendingIntent =
            PendingIntent.getActivity(context, id, this, PendingIntent.FLAG_UPDATE_CURRENT)!!

    companion object {
        /**
         * Setting an alarm with an equal PendingIntent replaces the earlier one, so calling this
         * again for a booking reschedules its single reminder. RTC_WAKEUP wakes the device at
         * startTime with no offset.
         */
        fun show(context: Context, booking: OldBooking, address: OldAddress, doctor: OldDoctor, startTime: DateTime) {
            val intent = OldBookingNotificationPublisherStarter.getIntent(context, booking.id, address.id, doctor.id)
            val id = booking.id.toInt()
            val pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.set(AlarmManager.RTC_WAKEUP, startTime.millis, pendingIntent)
        }
    }
}
