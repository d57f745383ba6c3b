/*
 * Builds the reminder notification for one booking. The title has its {min} placeholder replaced
 * with the reminder lead time from Pref, and the text shows the patient's name. Three routes lead
 * into the booking details screen: tapping the body opens it plainly, and the two action buttons
 * open it with the message or cancel action set on the intent. Every route goes through
 * detailsIntent, which wraps the details starter intent as an activity PendingIntent.
 */
package com.dornero.doctor.presentation.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Build

import com.dornero.doctor.R
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.bookingdetails.BookingDetailsActivity
import com.dornero.doctor.presentation.bookingdetails.BookingDetailsActivityStarter

class ReminderNotificationCreator(val context: Context, val booking: Booking, val id: Int) {

    /**
     * With a null action the starter intent is left as it is, which is what the notification body
     * uses.
     */
    fun detailsIntent(action: String? = null) =
            BookingDetailsActivityStarter.getIntent(context, booking, id)
                    .apply { action?.let { this.action = it } }
                    .toActivityPendingIntent(context)

    /**
     * Builds a button whose icon and label come from resource ids and whose tap opens the details
     * screen with the given action.
     */
    fun actionToDetails(iconId: Int, textId: Int, action: String) = Notification.Action.Builder(toIcon(iconId), context.getString(textId), detailsIntent(action)).build()!!

    fun toIcon(id: Int) = Icon.createWithResource("", id)

    /**
     * The notification's id is the request code, so each reminder keeps its own booking; the
     * differing actions keep the plain, message and cancel intents as separate PendingIntents.
     */
    private fun Intent.toActivityPendingIntent(context: Context): PendingIntent =
            PendingIntent.getActivity(context, id, this, PendingIntent.FLAG_UPDATE_CURRENT)!!

    fun create(): Notification =
            Notification.Builder(context)
                    .setContentTitle(context.getText(R.string.notification_alert_body_no_time).toString()
                            .replace("{min}", "${Pref.minutesBeforeVisitReminder}"))
                    .setContentText(booking.patient?.fullName)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setVibrate(longArrayOf(0L))
                    .setContentIntent(detailsIntent())
                    .addAction(actionToDetails(android.R.drawable.ic_menu_send, R.string.notification_alert_write_to_patient, BookingDetailsActivity.actionMessage))
                    .addAction(actionToDetails(R.drawable.old_delete_icon, R.string.visit_details_cancel, BookingDetailsActivity.actionCancel))
                    .let { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) it.setCategory(Notification.CATEGORY_MESSAGE) else it }
                    .setAutoCancel(true)
                    .build()
}
