/*
 * Pairs an analytics tracker with the doctor id it reports for.
 */
package com.dornero.doctor.common

import com.google.android.gms.analytics.Tracker

data class AnalyticsData(
        val tracker: Tracker,
        val doctorId: String
)
