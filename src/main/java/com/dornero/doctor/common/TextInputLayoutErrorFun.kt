/*
 * Sets a TextInputLayout error from a string resource, or clears it by setting null.
 */
package com.dornero.doctor.common

import android.support.annotation.StringRes
import android.support.design.widget.TextInputLayout

fun TextInputLayout.setError(@StringRes errorMessage: Int) {
    error = context.getString(errorMessage)
}

fun TextInputLayout.clearError() {
    error = null
}
