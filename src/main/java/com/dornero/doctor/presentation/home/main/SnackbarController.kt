/*
 * Shows snackbars on a given CoordinatorLayout for a fixed time, with an optional action given as
 * a label id and click handler pair.
 */
package com.dornero.doctor.presentation.home.main

import android.support.annotation.StringRes
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.view.View

class SnackbarController(val coordinator: CoordinatorLayout) {
    /**
     * Milliseconds (7000), passed to Snackbar.make as a custom duration.
     */
    private val snackbarTime = 7 * 1000
    fun showSnackbar(@StringRes titleId: Int, action: Pair<Int, ((View) -> Unit)?>? = null) {
        val snackbar = Snackbar.make(coordinator, titleId, snackbarTime)
        if (action != null) {
            val (id, listener) = action
            // A null handler yields a null OnClickListener.
            snackbar.setAction(id, listener?.let { View.OnClickListener(it) })
        }
        snackbar.show()
    }
}
