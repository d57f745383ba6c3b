/*
 * Sends analytics events through the application's tracker, labelled with the saved doctor's id.
 */
package com.dornero.doctor.old.common

import android.content.Context
import com.dornero.doctor.App
import com.dornero.doctor.old.service.OldPref
import com.google.android.gms.analytics.HitBuilders

/**
 * Builds a new OldAnalyticsData on each read, using an empty id when no doctor is saved.
 */
val Context.oldGoogleAnalyticsTracker get() = OldAnalyticsData((applicationContext as App).googleAnalyticsTracker, OldPref.oldSavedDoctor?.id ?: "")

/**
 * Sends one event hit whose label is always the doctor id held in the data.
 */
fun OldAnalyticsData.send(action: String, category: String) {
    tracker.send(HitBuilders.EventBuilder()
            // Category
            .setCategory(category)
            // Action
            .setAction(action)
            // Label
            .setLabel(doctorId)
            .build())
}
