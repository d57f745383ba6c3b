/*
 * Opens an email app addressed through a mailto URI; when no app can handle it, the error is only
 * logged.
 */
package com.dornero.doctor.old.presentation.booking.details.helpers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.marcinmoskala.minions.logError

fun oldEmail(context: Context, email: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)))
    } catch (noActivity: ActivityNotFoundException) {
        context.logError(noActivity)
    }
}
