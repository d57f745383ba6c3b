/*
 * Runs every validator without stopping early, so each invalid one shows its error; returns true
 * only if none fail.
 */
package com.dornero.doctor.old.presentation.login.validation

fun oldValidateAll(vararg validators: OldValidator): Boolean {
    val (correct, incorrect) = validators.partition { it.isValid }
    correct.forEach { it.dismissError() }
    incorrect.forEach { it.showError() }
    return incorrect.isEmpty()
}
