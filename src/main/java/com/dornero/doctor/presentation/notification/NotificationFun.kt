package com.dornero.doctor.presentation.notification

import android.app.Notification
import android.content.Context

import com.marcinmoskala.minions.getNotificationManager

/**
 * The missed-call notification always uses the same id, so a newer one replaces the last.
 */
fun Notification.show(context: Context, id: Int = 0) {
    context.getNotificationManager().notify(id, this)
}

fun Context.cancelNotificationById(id: Int) {
    getNotificationManager().cancel(id)
}
