package com.dornero.doctor.old.common

import com.google.android.gms.analytics.Tracker

/**
 * Pairs a Google Analytics tracker with a doctor id string.
 */
data class OldAnalyticsData(val tracker: Tracker, val doctorId: String)
