/*
 * Starts an email to the given address through a mailto: SENDTO intent. When no app handles it,
 * the error is logged instead of thrown.
 */
package com.dornero.doctor.presentation.bookingdetails.helpers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.marcinmoskala.minions.logError

fun Context.email(email: String) {
    try {
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
                .let { startActivity(it) }
    } catch (noActivity: ActivityNotFoundException) {
        logError(noActivity)
    }
}
