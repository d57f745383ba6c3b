/*
 * Sets or clears a TextInputLayout error, resolving a string resource through the view's context.
 */
package com.dornero.doctor.old.common

import android.support.annotation.StringRes
import android.support.design.widget.TextInputLayout

fun TextInputLayout.oldSetError(@StringRes errorMessage: Int) = setError(context.getString(errorMessage))

fun TextInputLayout.oldClearError() = setError(null)
