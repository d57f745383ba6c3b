/*
 * Reports whether the patient app is installed; the companion creates PatientAppDetectorImpl
 * instances.
 */
package com.dornero.doctor.presentation.patient

import com.dornero.doctor.common.Provider

interface PatientAppDetector {
    fun isInstalled (): Boolean

    companion object : Provider<PatientAppDetector>(::PatientAppDetectorImpl)
}
