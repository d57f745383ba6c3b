package com.dornero.doctor.old.service.notification

import android.app.Notification
import android.content.Context
import com.marcinmoskala.minions.getNotificationManager

// Booking reminders use the (positive) booking id, so this one cannot replace them.
private const val oldMissedCallNotificationId = -1

fun oldShow(notification: Notification, context: Context) {
    context.getNotificationManager().notify(oldMissedCallNotificationId, notification)
}

fun Context.oldCancelNotification(id: Int) {
    getNotificationManager().cancel(id)
}
