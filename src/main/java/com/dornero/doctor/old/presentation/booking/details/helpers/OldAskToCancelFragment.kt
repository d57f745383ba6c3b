package com.dornero.doctor.old.presentation.booking.details.helpers

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle

class OldAskToCancelFragment : DialogFragment() {
    /**
     * onPositive is not stored in the bundle, so a recreated dialog gets the no-op.
     */
    var onPositive: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity.getCancelDialog(onPositive)
    }
}
