/*
 * Reads the patient app id from string resources, using any Context.
 */
package com.dornero.doctor.common

import android.content.Context
import com.dornero.doctor.R

fun Context.getPatientAppId(): String {
    return getString(R.string.patient_app_id)
}
