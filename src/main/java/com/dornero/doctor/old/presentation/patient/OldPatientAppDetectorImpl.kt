/*
 * Reports whether the patient app is installed by asking the package manager for its package info.
 * A NameNotFoundException from that lookup means the package is absent, so the result is false.
 */
package com.dornero.doctor.old.presentation.patient

import android.content.Context
import android.content.pm.PackageManager

import com.dornero.doctor.old.common.oldPatientAppId

class OldPatientAppDetectorImpl(private val context: Context) : OldPatientAppDetector {
    override fun isInstalled(): Boolean {
        try {
            context.packageManager.getPackageInfo(context.oldPatientAppId,0)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            // Package not found means the patient app is not installed
        }
        return false
    }
}
