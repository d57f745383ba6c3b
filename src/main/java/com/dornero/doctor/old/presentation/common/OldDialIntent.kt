/*
 * Builds an intent that opens the dialer with the number filled in, without placing the call.
 */
package com.dornero.doctor.old.presentation.common

import android.content.Intent
import android.net.Uri

fun oldDialIntent(phone: String): Intent {
    val uri = Uri.parse("tel:$phone")
    return Intent(Intent.ACTION_DIAL, uri)
}
