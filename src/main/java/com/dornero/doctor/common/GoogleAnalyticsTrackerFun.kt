/*
 * Builds an AnalyticsData from the App's Google Analytics tracker and the saved profile id, then
 * sends events labelled with that id, or with an empty label when no profile is saved.
 */
package com.dornero.doctor.common

import android.content.Context
import com.dornero.doctor.App
import com.dornero.doctor.presentation.Pref
import com.google.android.gms.analytics.HitBuilders

val Context.googleAnalyticsTracker: AnalyticsData
    get() {
        return AnalyticsData(
            (applicationContext as App).googleAnalyticsTracker,
            Pref.userProfile?.id ?: ""
        )
    }

fun AnalyticsData.send(action: String, category: String) {
    tracker.send(
        HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(doctorId).build()
    )
}
