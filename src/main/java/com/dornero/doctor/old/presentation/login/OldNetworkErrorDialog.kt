/*
 * Shows a connection-error alert inside a dialog fragment, with a title, a message and a single
 * button.
 */
package com.dornero.doctor.old.presentation.login

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment

import com.dornero.doctor.R

class OldNetworkErrorDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(activity)
                    .setTitle(R.string.connection_error_title)
                    .setMessage(R.string.connection_error_message)
                    .setPositiveButton(R.string.common_cancel, null)
                    .create()

}
