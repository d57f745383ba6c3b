/*
 * Asks the user to confirm cancelling a booking. askToCancelBooking shows the dialog fragment
 * under the tag "confirmation", and the fragment builds its dialog with getCancelDialog.
 */
package com.dornero.doctor.presentation.bookingdetails.helpers

import android.app.Activity
import android.app.AlertDialog
import com.dornero.doctor.R

fun askToCancelBooking(context: Activity, onPositive: () -> Unit) {
    AskToCancelDialogFragment().apply { onPositiveFun = onPositive }
            .show(context.fragmentManager, "confirmation")
}

internal fun getCancelDialog(activity: Activity, onPositive: () -> Unit) =
        AlertDialog.Builder(activity)
                .setTitle(R.string.visit_details_cancel_dialog_title)
                .setPositiveButton(R.string.visit_details_cancel_dialog_positive) { _, _ -> onPositive() }
                .setNegativeButton(R.string.visit_details_cancel_dialog_negative, null)
                .create()
