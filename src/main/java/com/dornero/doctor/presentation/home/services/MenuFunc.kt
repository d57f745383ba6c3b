/*
 * Adds a menu entry with an optional icon and click action; it shows in the action bar when room
 * allows.
 */
package com.dornero.doctor.presentation.home.services

import android.view.Menu
import android.view.MenuItem

fun Menu.addView(textId: Int, iconId: Int? = null, onClick: (() -> Unit)? = null) {
    add(0, 0, 0, textId)?.apply {
        iconId?.let { setIcon(it) }

        setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)

        onClick?.let { action ->
            setOnMenuItemClickListener {
                action()
                // Returning true marks the click as consumed.
                true
            }
        }
    }
}
