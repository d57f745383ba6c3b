/*
 * Login screen that checks the email and password locally and then passes them to LoginPresenter.
 * The presenter reports back through the public methods here: it shows field errors, sends
 * patients to the patient app, or hands non-agenda doctors to the old login screen. A login starts
 * from the button, from both optional start arguments, or from the tester tools in test builds.
 * All three paths go through onLoginButtonClick. While a request runs, progress locks the inputs
 * and shows an overlay that absorbs touches.
 */
package com.dornero.doctor.presentation.login

import activitystarter.Arg
import activitystarter.Optional
import android.os.Bundle
import com.dornero.doctor.BuildConfig
import com.dornero.doctor.R
import com.dornero.doctor.old.presentation.login.OldLoginActivityStarter
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.common.PresenterBaseActivity
import com.dornero.doctor.presentation.patient.DownloadOrOpenPatientAppActivityStarter
import com.dornero.doctor.view.TesterToolsView
import com.marcinmoskala.minions.setVisible
import kotlinx.android.synthetic.main.login_activity.*
import kotlin.properties.Delegates

class LoginActivity : PresenterBaseActivity() {

    override val presenter: LoginPresenter by lazy { LoginPresenter(this) }

    /**
     * Optional start arguments; the empty default means no automatic login.
     */
    @Arg @Optional var providedEmail = ""
    @Arg @Optional var providedPass = ""

    /**
     * The callback runs on every assignment, so the inputs, button and overlay always follow the
     * latest flag.
     */
    var progress by Delegates.observable(false) { _, _, it ->
        emailView.textEnabled = !it
        passView.textEnabled = !it
        loginButton.isEnabled = !it
        progressOverlay.setVisible(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity)

        loginButton.setOnClickListener { onLoginButtonClick() }
        // Swallow touches while the progress overlay is shown
        progressOverlay.setOnTouchListener { _, _ -> true }
        if (BuildConfig.TestMode) setUpTesterTools()

        // Runs last because autoLogin needs the inflated views and the click handler.
        if (this.loginUsingParameters()) this.loginByParameters()
    }

    private fun setUpTesterTools() {
        val testerToolsView = TesterToolsView(this)
        loginView.addView(testerToolsView)
        // Tester logins fill the fields and submit exactly like a user tap.
        testerToolsView.standardLogin = { login, pass -> autoLogin(login, pass) }
    }

    /**
     * Used for 4xx responses; both fields get the same message.
     */
    fun showInvalidCredentialsError() {
        with(emailView) { setError(R.string.login_incorrect_credentials) }
        with(passView) { setError(R.string.login_incorrect_credentials) }
    }

    /**
     * Used for 5xx responses; the title goes on the email field and the body on the password
     * field.
     */
    fun showGenericError() {
        with(emailView) { setError(R.string.generic_error_message_title) }
        with(passView) { setError(R.string.generic_error_message_body) }
    }

    fun handleIsNotDoctor() {
        DownloadOrOpenPatientAppActivityStarter.start(this)
        this.finish()
    }

    /**
     * Records the non-agenda state before handing the credentials to the old login screen.
     */
    fun loginUsingOldFlow(email: String, password: String) {
        Pref.onAgenda = false
        OldLoginActivityStarter.start(this, email, password)
        this.finish()
    }

    /**
     * Both values must be non-blank, so whitespace-only arguments skip auto-login.
     */
    private fun loginUsingParameters(): Boolean {
        return !providedEmail.isBlank() && !providedPass.isBlank()
    }

    private fun loginByParameters() {
        this.autoLogin(providedEmail, providedPass)
    }

    private fun autoLogin(email: String, pass: String) {
        emailView.text = email
        passView.text = pass
        onLoginButtonClick()
    }

    /**
     * Both validators run before the check, so both fields show their errors in one tap.
     */
    private fun onLoginButtonClick() {
        val correctEmail = validateEmail()
        val correctPass = validatePass()
        if (correctEmail && correctPass) {
            presenter.login(emailView.text, passView.text)
        }
    }

    /**
     * A valid password passes a null error, so the field is updated on every check.
     */
    private fun validatePass(): Boolean {
        val pass = passView.text
        val error = getPassError(pass)
        passView.setError(error)
        return error == null
    }

    /**
     * "ab" has length 2, which is below 3, so it is too short; "abc" passes.
     */
    private fun getPassError(pass: String): Int? = when {
        pass.isEmpty() -> R.string.login_error_password_empty
        pass.length < minPasswordLength -> R.string.login_error_password_too_short
        else -> null
    }

    private fun validateEmail(): Boolean {
        val email = emailView.text
        val error = getEmailError(email)
        emailView.setError(error)
        return error == null
    }

    private fun getEmailError(email: String): Int? {
        return when {
            email.isEmpty() -> R.string.login_error_email_empty
            email.matches("\\S+@\\S+\\.\\S{2,}".toRegex()) -> null
            else -> R.string.login_error_email_incorrect
        }
    }

    companion object {
        private var minPasswordLength = 3
    }

}
