/*
 * Shows a connection-error alert with one button labelled with the cancel string.
 */
package com.dornero.doctor.presentation.login

import android.app.AlertDialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import com.dornero.doctor.R

class NetworkErrorDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return AlertDialog.Builder(activity)
                .setTitle(R.string.connection_error_title)
                .setMessage(R.string.connection_error_message)
                .setPositiveButton(R.string.common_cancel, null)
                .create()
    }

}
