/*
 * Builds and shows a public notification for a missed call, with a title from resources and the
 * text "person - number". Tapping the notification and tapping its call-back action both fire the
 * same pending intent, which opens the dialer with the number filled in.
 */
package com.dornero.doctor.old.presentation.call

import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.support.v4.app.NotificationCompat
import com.dornero.doctor.R
import com.dornero.doctor.old.presentation.common.oldDialIntent
import com.dornero.doctor.old.service.notification.oldShow

fun Context.oldShowMissedCallDialog(number: String, person: String) {
    // Request code 0 with FLAG_UPDATE_CURRENT means a pending intent matching this dial intent is
    // updated and reused rather than duplicated.
    val pendingIntent = PendingIntent.getActivity(this, 0, oldDialIntent(number), PendingIntent.FLAG_UPDATE_CURRENT)
    val iconBitmap = BitmapFactory.decodeResource(resources, R.mipmap.old_ic_launcher)
    oldShow(NotificationCompat.Builder(this)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.mipmap.old_ic_launcher)
            .setLargeIcon(iconBitmap)
            .setContentIntent(pendingIntent)
            .addAction(R.drawable.old_onboarding_phone_icon, getString(R.string.call_missed_call_back), pendingIntent)
            .setContentTitle(getString(R.string.call_missed_title))
            .setContentText("$person - $number")
            .build(), this)
}
