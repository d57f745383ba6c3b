/*
 * Shows a snackbar on the given coordinator layout for seven seconds, with an optional text
 * action.
 */
package com.dornero.doctor.old.presentation.home.main

import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.view.View

class OldSnackbarController(val coordinator: CoordinatorLayout) {

    /**
     * Used as a custom duration in milliseconds.
     */
    private val SNACKBAR_TIME = 7000

    fun showSnackbar(titleId: Int, action: Pair<Int, ((View) -> Unit)?>? = null) {
        val snackbar = Snackbar.make(coordinator, titleId, SNACKBAR_TIME)
        // A null pair adds no action, while a pair with a null handler sets the action text with
        // no listener.
        action?.let { (actionTextId, action) ->
            snackbar.setAction(actionTextId, action?.let { View.OnClickListener { action(it) } })
        }
        snackbar.show()
    }
}
