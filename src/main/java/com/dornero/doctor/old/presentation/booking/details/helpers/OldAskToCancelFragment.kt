package com.dornero.doctor.old.presentation.booking.details.helpers

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle

class OldAskToCancelFragment : DialogFragment() {
    /**
     * onPositive is not stored in the bundle; OldBookingDetailsActivity sets it again on a dialog
     * that the system recreates.
     */
    var onPositive: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity.getCancelDialog(onPositive)
    }
}
