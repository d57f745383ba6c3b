/*
 * Patient standing as one of three states, with lowercase constant names.
 */
package com.dornero.doctor.old.model

enum class OldPatientStatus {
    regular, blocked, trusted
}
