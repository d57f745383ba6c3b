package com.dornero.doctor.presentation.home.main.navigationspinner

import android.widget.Spinner
import com.dornero.doctor.common.googleAnalyticsTracker
import com.dornero.doctor.common.send
import com.marcinmoskala.minions.simpleOnItemSelectedListener

/**
 * Fills the spinner with view types and handles picks. Position 0 is ignored because it holds the
 * current type, so only a new pick logs analytics, calls the listener and rebuilds the adapter
 * with that type moved first. For example, picking Weekly from [Daily, Weekly] gives [Weekly,
 * Daily].
 */
fun Spinner.setSpinnerAdapter(elements: List<ViewType>, onSelectedListener: (ViewType) -> Unit) {
    adapter = ViewTypeAdapterDropdown(context, elements)
    onItemSelectedListener = simpleOnItemSelectedListener { viewType: ViewType, position ->
        if (position != 0) {
            context.googleAnalyticsTracker.send(viewType.name, "view")
            onSelectedListener(viewType)
            val others = ViewType.values().filter { it != viewType }
            setSpinnerAdapter(listOf(viewType) + others, onSelectedListener)
        }
    }
}
