/*
 * Posts a public notification for a missed call that names the caller and their number. Tapping
 * it, or its call-back action, fires the dial intent for that number.
 */
package com.dornero.doctor.presentation.call

import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.support.v4.app.NotificationCompat

import com.dornero.doctor.R
import com.dornero.doctor.presentation.common.dialIntent
import com.dornero.doctor.presentation.notification.show

fun Context.showMissedCallDialog(number: String, person: String) {
    // One PendingIntent serves both the notification tap and the call-back action.
    val dialAction = PendingIntent.getActivity(this, 0, dialIntent(number), PendingIntent.FLAG_UPDATE_CURRENT)
    val iconBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
    NotificationCompat.Builder(this)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(iconBitmap)
            .setContentIntent(dialAction)
            .addAction(R.drawable.onboarding_phone_icon, getString(R.string.call_missed_call_back), dialAction)
            .setContentTitle(getString(R.string.call_missed_title))
            .setContentText("$person" + " - " + "$number")
            .build()
            .show(this)
}
