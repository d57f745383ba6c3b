/*
 * Drives the new login screen in Robolectric against a local test server. Each test builds
 * LoginActivity from its Starter intent, types into the two fields and taps the login button
 * through fill. It then checks either the form's errors or the screen the login ends on. follow
 * walks the queue of started activities, opening each one in turn until a screen that is neither
 * login screen stays open. The result is judged by that screen's type, by what Pref and OldPref
 * hold, and by the server's token table. Every test gets its own server, which tearDown stops.
 */
package com.dornero.doctor.login

import android.app.Activity
import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.EditText
import com.dornero.doctor.R
import com.dornero.doctor.nextStartedIntent
import com.dornero.doctor.old.presentation.home.main.OldMainActivity
import com.dornero.doctor.old.presentation.login.OldLoginActivity
import com.dornero.doctor.old.service.OldPref
import com.dornero.doctor.openNext
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.home.main.MainActivity
import com.dornero.doctor.presentation.login.LoginActivity
import com.dornero.doctor.presentation.login.LoginActivityStarter
import com.dornero.doctor.presentation.patient.DownloadOrOpenPatientAppActivity
import com.dornero.doctor.startServer
import com.dornero.doctor.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** The new login (LoginActivity), opened with its Starter as the old login's hand-off opens it. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * Assigned anew in setUp before every test; tests read its users and tokens and switch its
     * failure modes.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = startServer()
        // With both onboarding flags off, a successful login is expected to reach MainActivity or
        // the patient-app screen directly rather than an onboarding screen.
        Pref.showOnboarding = false
        OldPref.oldShowOnboarding = false
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun agendaDoctorLandsOnTheDayListWithTheLoginStored() {
        // Returns whichever screen follow stopped at.
        val screen = logInOnNewLogin("agenda@mail.example", "agenda123")

        assertTrue(screen is MainActivity)
        // The saved access token must be a key in the server's token table, or the !! throws; its
        // kind tells new-flow tokens ("agenda") from the old flow's ("access").
        val token = server.data.tokens[Pref.savedLoginDataRecord!!.accessToken]!!
        assertEquals("agenda", token.kind)
        assertEquals("agenda@mail.example", Pref.userProfile!!.email)
        // Only checks that a time was stored, not what it is.
        assertTrue(Pref.savedLoginTime > 0)
    }

    @Test
    fun formChecksEachFieldAndMakesNoCall() {
        val login = newLogin()
        // Snapshot of the issued tokens; an unchanged set at the end shows no invalid form got a
        // token from the server.
        val tokens = server.data.tokens.keys.toSet()

        // Both fields empty: each field gets its own emptiness error.
        fill(login, "", "")
        assertEquals("Enter your e-mail address", login.error(R.id.emailView))
        assertEquals("Enter your password", login.error(R.id.passView))

        // Non-empty but malformed input: the short address and the two-character password now fail
        // the format and length checks instead of the emptiness ones.
        fill(login, "anna@mail", "ab")
        assertEquals("This e-mail address is not valid", login.error(R.id.emailView))
        assertEquals("The password is too short", login.error(R.id.passView))

        // Gives background work from the clicks time to post back, then runs the main looper, so a
        // request started by mistake would show up in the overlay or the token table below.
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.GONE, login.findViewById<View>(R.id.progressOverlay).visibility)
        assertEquals(tokens, server.data.tokens.keys.toSet())
    }

    @Test
    fun serverFailuresShowOnTheForm() {
        val login = newLogin()

        // A known user with the wrong password: both fields end up with the same message.
        fill(login, "agenda@mail.example", "wrong-password")
        // The request runs asynchronously, so the test waits for the password error before reading
        // both fields.
        waitUntil("the credentials error") { login.error(R.id.passView) != null }
        assertEquals("Wrong e-mail or password", login.error(R.id.emailView))
        assertEquals("Wrong e-mail or password", login.error(R.id.passView))

        server.data.user("agenda@mail.example").password = null // the server fails with 500
        fill(login, "agenda@mail.example", "agenda123")
        // Waits for this exact text because the password field still shows the credentials error
        // from the step before on the same activity.
        waitUntil("the generic error") { login.error(R.id.passView) == "Please try again later." }
        assertEquals("Something went wrong", login.error(R.id.emailView))

        // With the server unreachable, the form shows a dialog tagged networkError instead of
        // field errors, and the screen stays open.
        server.unreachable = true
        fill(login, "agenda@mail.example", "agenda123")
        waitUntil("the network-error dialog") { login.supportFragmentManager.findFragmentByTag("networkError") != null }
        assertFalse(login.isFinishing)
    }

    @Test
    fun nonAgendaDoctorAndReceptionistAreHandedToTheOldLogin() {
        // Each pass first empties the started-activity queue, so the intent taken after the
        // hand-off belongs to this pass's login.
        for (email in listOf("doctor@mail.example", "reception@mail.example")) {
            while (nextStartedIntent() != null) Unit // what the screens before asked for
            val login = newLogin()
            // The password is the address's local part followed by 123, as in the other tests'
            // logins.
            fill(login, email, email.substringBefore('@') + "123")
            // The new login finishes itself when it hands off, so finishing marks the point where
            // the hand-off intent is queued.
            waitUntil("the hand-off") { login.isFinishing }
            val handOff = nextStartedIntent()!!
            assertEquals(OldLoginActivity::class.java.name, handOff.component!!.className)
            // onAgenda stays false for these roles; the old login test shows it set to true for
            // the agenda doctor.
            assertFalse(Pref.onAgenda)

            // No form is filled here, so reaching OldMainActivity shows the hand-off intent alone
            // is enough for the old login to finish logging in.
            val screen = follow(Robolectric.buildActivity(OldLoginActivity::class.java, handOff).setup().get())
            assertTrue(screen is OldMainActivity)
            // Both roles end up with the same saved doctor id.
            assertEquals("8", OldPref.oldSavedDoctor!!.id)
            assertEquals(email, OldPref.oldSavedUserDataRecord!!.email)
        }
    }

    @Test
    fun patientOpensThePatientAppScreen() {
        assertTrue(logInOnNewLogin("patient@mail.example", "patient123") is DownloadOrOpenPatientAppActivity)
    }

    /**
     * setup() takes the activity through create, start and resume, so its views can be found and
     * clicked right away.
     */
    private fun newLogin(): LoginActivity =
            Robolectric.buildActivity(LoginActivity::class.java,
                    LoginActivityStarter.getIntent(RuntimeEnvironment.getApplication())).setup().get()

    /**
     * For tests that only check where a full login lands.
     */
    private fun logInOnNewLogin(email: String, password: String): Activity {
        val login = newLogin()
        fill(login, email, password)
        return follow(login)
    }

    /**
     * Each field is a compound view with an inner EditText whose id is input, so the lookup goes
     * through emailView or passView; the click runs validation and, when that passes, the login
     * request.
     */
    private fun fill(login: Activity, email: String, password: String) {
        login.findViewById<View>(R.id.emailView).findViewById<EditText>(R.id.input).setText(email)
        login.findViewById<View>(R.id.passView).findViewById<EditText>(R.id.input).setText(password)
        login.findViewById<View>(R.id.loginButton).performClick()
    }

    /**
     * Reads the error text under the TextInputLayout inside the given field, or null when none is
     * set.
     */
    private fun Activity.error(field: Int): String? =
            findViewById<View>(field).findViewById<TextInputLayout>(R.id.inputLayout).error?.toString()

    /** Follows the screens the login opens until one past the login screens stays open. */
    private fun follow(login: Activity): Activity {
        // Starts at the login itself; because the check rejects both login screens, polling goes
        // on until something is started.
        var screen = login
        waitUntil("a screen past the login screens") {
            // Each poll opens at most one queued screen through openNext, so a chain such as new
            // login, old login, home screen is walked one step per poll; a screen that finishes at
            // once is passed over by the check below.
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) screen = openNext()
            !screen.isFinishing && screen !is OldLoginActivity && screen !is LoginActivity
        }
        return screen
    }
}
