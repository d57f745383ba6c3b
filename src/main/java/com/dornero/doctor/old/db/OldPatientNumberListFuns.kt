/*
 * Keeps a saved list of patient names and phone numbers and looks up a patient's name by phone
 * number. The update function merges the saved list with new patients on a background thread and
 * writes the result back to OldPref. The lookup reads the same saved record. Both go through
 * getPatientNumbers, which returns an empty list when nothing is saved or reading fails.
 */
package com.dornero.doctor.old.db

import android.content.Context
import android.telephony.PhoneNumberUtils
import com.dornero.doctor.old.model.OldPatient
import com.dornero.doctor.old.service.OldPref
import kotlin.concurrent.thread

fun oldUpdatePatientNumbersList(context: Context, patients: List<OldPatient>) = thread {
    val oldPatientNumbers = context.getPatientNumbers()
    val newPatientNumbers = patients.mapNotNull {
        if (it.phone != null)
            OldPatientNumber(it.fullName, it.phone)
        else
            null
    }
    // Saved entries come before new ones, so distinctBy keeps the saved name for a repeated phone.
    // Saved ("A","123") plus new ("B","123") keeps "A". This step matches exact strings, unlike
    // the lookup.
    oldPatientNumbers
            .plus(newPatientNumbers)
            .distinctBy { it.phone }
            .let { OldPatientNumberList(it) }
            .run {
                OldPref.oldSavedPatientNumbersRecord = this
            }
}

fun Context.oldFindNameByPhone(number: String): String? {
    getPatientNumbers().apply {
        // PhoneNumberUtils.compare also matches numbers written in different formats, and the
        // first match is the one returned.
        return find { PhoneNumberUtils.compare(number, it.phone) }?.fullName
    }
}

private fun Context.getPatientNumbers(): List<OldPatientNumber> {
    return try {
        return OldPref.oldSavedPatientNumbersRecord?.list ?: listOf()
    } catch (e: Exception) {
        listOf()
    }
}
