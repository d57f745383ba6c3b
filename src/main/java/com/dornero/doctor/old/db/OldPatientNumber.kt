package com.dornero.doctor.old.db

/**
 * Holds a patient's full name and phone number as an immutable value with data-class equality.
 */
data class OldPatientNumber(val fullName: String, val phone: String)
