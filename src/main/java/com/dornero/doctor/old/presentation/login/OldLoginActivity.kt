/*
 * Login screen whose button validates the email and password fields and, only if both pass, hands
 * them to the presenter. The same path also serves automatic logins from optional starter
 * arguments and, in test builds, from the tester tools view. The presenter reports back through
 * the public callbacks: show a credentials or generic error, or switch to the agenda login
 * activity and close this one. `showProgress` and `hideProgress` lock and unlock the form while a
 * request runs.
 */
package com.dornero.doctor.old.presentation.login

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import activitystarter.Optional
import android.os.Bundle
import com.dornero.doctor.BuildConfig
import com.dornero.doctor.R
import com.dornero.doctor.old.presentation.common.OldPresenterBaseActivity
import com.dornero.doctor.old.presentation.login.validation.oldValidateAll
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.login.LoginActivityStarter
import com.dornero.doctor.view.TesterToolsView
import com.marcinmoskala.minions.setVisible
import kotlinx.android.synthetic.main.old_login_activity.*

@MakeActivityStarter
class OldLoginActivity : OldPresenterBaseActivity() {

    // Built on first access and given this activity as the target for its callbacks.
    override val presenter: OldLoginPresenter by lazy {
        OldLoginPresenter(this)
    }

    // View elements
    private val emailController by lazy { OldLoginEmailController(emailInput, emailInputLayout) }
    // The controllers wrap views from the synthetic layout, so they are lazy and must not be used
    // before `setContentView`.
    private val passwordController by lazy { OldLoginPasswordController(passwordInput, passwordInputLayout) }

    // Empty by default, and a blank value turns off the automatic login.
    @Arg @Optional var providedEmail = ""
    @Arg @Optional var providedPass = ""

    // Login progress view elements
    val showProgress: () -> Unit = {
        emailController.disable()
        passwordController.disable()

        loginButton.isEnabled = false
        progressOverlay.setVisible(true)
    }

    // Undoes `showProgress`: the fields and the button become usable again and the overlay is
    // hidden.
    val hideProgress: () -> Unit = {
        emailController.enable()
        passwordController.enable()

        loginButton.isEnabled = true
        progressOverlay.setVisible(false)
    }

    // Activity lifecycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before the listeners below and before any controller or view
        // access.
        setContentView(R.layout.old_login_activity)

        loginButton.setOnClickListener { onLoginButtonClick() }
        // The overlay consumes every touch, so while it is shown, taps cannot reach the form
        // underneath.
        progressOverlay.setOnTouchListener { _, _ -> true }
        if (BuildConfig.TestMode) setUpTesterTools()

        // Runs last, because it writes into inputs and presses the button, which all need the
        // layout and listeners.
        if (loginUsingParameters()) loginByParameters()
    }

    private fun setUpTesterTools() {
        val testerView = TesterToolsView(this)
        loginView.addView(testerView)
        // The tester tools log in through the same `autoLogin` path as the starter arguments.
        testerView.standardLogin = ::autoLogin
    }

    // Other
    private fun loginUsingParameters(): Boolean =
            !providedEmail.isBlank() && !providedPass.isBlank()

    // Only reached when both values are non-blank; an email with password `" "` does not trigger a
    // login.
    private fun loginByParameters() {
        autoLogin(providedEmail, providedPass)
    }

    private fun autoLogin(email: String, pass: String) {
        // Values are written into the inputs so that validation and the controllers read them
        // exactly as if they had been typed.
        emailInput.setText(email)
        passwordInput.setText(pass)
        onLoginButtonClick()
    }

    private fun onLoginButtonClick() {
        // If validation fails, the presenter is never called and no request starts.
        if (oldValidateAll(emailController, passwordController)) {
            presenter.login(emailController.email, passwordController.password)
        }
    }

    // Presenter callbacks
    fun showInvalidCredentialsError() {
        // Both fields show the same message, since a rejected login does not say which value was
        // wrong.
        emailController.showError(R.string.login_incorrect_credentials)
        passwordController.showError(R.string.login_incorrect_credentials)
    }

    fun showGenericError() {
        // The title goes under the email field and the body under the password field.
        emailController.showError(R.string.generic_error_message_title)
        passwordController.showError(R.string.generic_error_message_body)
    }

    fun loginUsingAgenda(email: String, password: String) {
        // The flag is set before the agenda login starts, and finishing removes this screen from
        // the back stack.
        Pref.onAgenda = true
        LoginActivityStarter.start(this, email, password)
        this.finish()
    }
}
