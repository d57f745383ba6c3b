package com.dornero.doctor.presentation.bookingdetails.helpers

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle

class AskToCancelDialogFragment : DialogFragment() {
    /**
     * This is not saved in the bundle, so a fragment the system recreates keeps the empty default.
     */
    var onPositiveFun: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return getCancelDialog(activity, onPositiveFun)
    }
}
