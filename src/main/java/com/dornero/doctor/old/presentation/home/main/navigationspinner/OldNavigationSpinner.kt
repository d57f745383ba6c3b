/*
 * Fills a spinner with view types, keeping the current choice at the top. It reports each new
 * choice to analytics and the callback.
 */
package com.dornero.doctor.old.presentation.home.main.navigationspinner

import android.widget.Spinner
import com.dornero.doctor.old.common.oldGoogleAnalyticsTracker
import com.dornero.doctor.old.common.send
import com.marcinmoskala.minions.simpleOnItemSelectedListener

fun Spinner.oldSetSpinnerAdapter(elements: List<OldViewType>, onSelectedListener: (OldViewType) -> Unit) {
    adapter = OldViewTypeAdapterDropdown(context, elements)
    onItemSelectedListener = simpleOnItemSelectedListener { view: OldViewType, position ->
        if (position != 0) {
            context.oldGoogleAnalyticsTracker.send(view.name, "view")
            onSelectedListener(view)
            // Move the chosen type to the top of the list
            oldSetSpinnerAdapter(listOf(view) + OldViewType.values().filterNot { it == view }, onSelectedListener)
        }
    }
}
