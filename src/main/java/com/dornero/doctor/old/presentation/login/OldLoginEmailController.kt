/*
 * Reads the trimmed email field, checks it against a simple address pattern, and shows, clears or
 * disables input on the field it wraps. As an OldValidator, it lets callers check isValid before
 * choosing between showError and dismissError.
 */
package com.dornero.doctor.old.presentation.login

import android.support.annotation.StringRes
import android.support.design.widget.TextInputLayout
import android.widget.EditText
import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldClearError
import com.dornero.doctor.old.common.oldSetError
import com.dornero.doctor.old.presentation.login.validation.OldValidator
import com.marcinmoskala.minions.getTrimmedText

class OldLoginEmailController(val emailInput: EditText,
                              val emailInputLayout: TextInputLayout) : OldValidator {

    val email: String
        get() = emailInput.getTrimmedText()

    override val isValid: Boolean
            get() = Regex("\\S+@\\S+\\.\\S{2,}").matches(email)

    override fun showError() {
        // Empty input gets its own message, and any other failing text is reported as incorrect.
        showError(if (email.isEmpty()) R.string.login_error_email_empty
        else R.string.login_error_email_incorrect)
    }

    fun showError(@StringRes errorMessage: Int) {
        emailInputLayout.oldSetError(errorMessage)
    }

    override fun dismissError() {
        emailInputLayout.oldClearError()
    }

    fun disable() {
        emailInput.isEnabled = false
    }

    fun enable() {
        emailInput.isEnabled = true
    }
}
