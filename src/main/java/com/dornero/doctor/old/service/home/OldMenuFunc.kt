/*
 * Adds a menu item from a string resource, shown as an action when room allows.
 */
package com.dornero.doctor.old.service.home

import android.view.Menu
import android.view.MenuItem

fun Menu.oldAddView(
        textId: Int,
        iconId: Int? = null,
        onClick: (() -> Unit)? = null
) {
    this.add(0, 0, 0, textId)?.apply {
        iconId?.let { setIcon(it) }
        setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        onClick?.let {
            setOnMenuItemClickListener { _ ->
                it()
                // Returning true marks the click as consumed.
                true
            }
        }
    }
}
