/*
 * Checks installation by asking the package manager for the patient app's package info:
 * NameNotFoundException means absent, and any returned info means present.
 */
package com.dornero.doctor.presentation.patient

import android.content.Context
import android.content.pm.PackageManager

import com.dornero.doctor.common.getPatientAppId

class PatientAppDetectorImpl(private val context: Context) : PatientAppDetector {
    override fun isInstalled(): Boolean =
            try {
                context.packageManager.getPackageInfo(context.getPatientAppId(), 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
}
