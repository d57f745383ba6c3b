/*
 * A field check that reports whether it is valid and shows or hides its own error.
 */
package com.dornero.doctor.old.presentation.login.validation

interface OldValidator {
    val isValid: Boolean
    fun showError()
    fun dismissError()
}
