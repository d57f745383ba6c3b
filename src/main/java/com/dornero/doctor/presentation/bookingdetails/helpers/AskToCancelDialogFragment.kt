package com.dornero.doctor.presentation.bookingdetails.helpers

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle

class AskToCancelDialogFragment : DialogFragment() {
    /**
     * This is not saved in the bundle; BookingDetailsActivity sets it again on a fragment that the
     * system recreates.
     */
    var onPositiveFun: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return getCancelDialog(activity, onPositiveFun)
    }
}
