/*
 * Wraps the password field under the same validator contract as the email controller: the trimmed
 * text is checked for length, and errors are shown on or cleared from the surrounding layout.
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

class OldLoginPasswordController(val passwordInput: EditText, val passwordInputLayout: TextInputLayout) : OldValidator {

    companion object {
        /**
         * This is an inclusive lower bound on the trimmed length, so "abc" is valid and "ab" is
         * not, and leading or trailing spaces do not count.
         */
        private val minPasswordLength = 3
    }

    val password: String
        get() = passwordInput.getTrimmedText()

    override val isValid: Boolean
        get() = password.length >= minPasswordLength

    override fun showError() {
        // An empty field gets the empty message, and one or two characters get the too-short
        // message.
        showError(if (password.isEmpty()) R.string.login_error_password_empty
        else R.string.login_error_password_too_short)
    }

    fun showError(@StringRes errorMessage: Int) {
        passwordInputLayout.oldSetError(errorMessage)
    }

    override fun dismissError() {
        passwordInputLayout.oldClearError()
    }

    fun disable() {
        passwordInput.isEnabled = false
    }

    fun enable() {
        passwordInput.isEnabled = true
    }
}
