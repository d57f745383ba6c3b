/*
 * Shows a cancel confirmation through a DialogFragment, which builds its AlertDialog with
 * getCancelDialog. The positive button runs the given callback.
 */
package com.dornero.doctor.old.presentation.booking.details.helpers

import android.app.Activity
import android.app.AlertDialog

import com.dornero.doctor.R

fun oldAskToCancelBooking(context: Activity, onPositive: () -> Unit) {
    OldAskToCancelFragment().apply {
        this.onPositive = onPositive
    }.show(context.fragmentManager, "confirmation")
}

/**
 * The negative button has a null listener, so it only dismisses the dialog.
 */
internal fun Activity.getCancelDialog(onPositive: () -> Unit): AlertDialog {
    return AlertDialog.Builder(this)
            .setTitle(R.string.visit_details_cancel_dialog_title)
            .setPositiveButton(R.string.visit_details_cancel_dialog_positive) { dialogInterface, i ->
                onPositive()
            }
            .setNegativeButton(R.string.visit_details_cancel_dialog_negative, null)
            .create()
}
