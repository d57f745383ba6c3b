/*
 * Builds an ACTION_DIAL intent with a tel: URI, which opens the dialer prefilled without placing
 * the call.
 */
package com.dornero.doctor.presentation.common

import android.content.Intent
import android.net.Uri

fun dialIntent(phone: String): Intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
