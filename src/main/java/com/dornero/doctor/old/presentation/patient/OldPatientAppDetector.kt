/*
 * Declares the installed check for the patient app, with a companion that supplies
 * OldPatientAppDetectorImpl instances.
 */
package com.dornero.doctor.old.presentation.patient

import com.dornero.doctor.old.common.OldProvider

interface OldPatientAppDetector {
    companion object : OldProvider<OldPatientAppDetector>({ OldPatientAppDetectorImpl(it) })
    fun isInstalled() : Boolean
}
