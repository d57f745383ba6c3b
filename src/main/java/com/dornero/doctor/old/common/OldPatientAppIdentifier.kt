/*
 * Reads the patient app id from string resources.
 */
package com.dornero.doctor.old.common

import android.content.Context
import com.dornero.doctor.R

val Context.oldPatientAppId: String get() = getString(R.string.patient_app_id)
