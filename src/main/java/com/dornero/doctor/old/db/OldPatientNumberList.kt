package com.dornero.doctor.old.db

/**
 * Wraps a list of patient numbers in one value, compared by the list's contents.
 */
data class OldPatientNumberList(val list: List<OldPatientNumber>)
