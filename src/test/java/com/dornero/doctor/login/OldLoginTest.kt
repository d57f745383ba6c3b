/*
 * Drives the old login, which a fresh LauncherActivity lands on, against the test server. It
 * checks where each kind of user ends up and which records are stored. Full logins go through the
 * shared logIn helper, whose onboarding argument decides whether an onboarding screen follows. The
 * form and error tests instead fill the old login's own fields directly. The agenda doctor is
 * passed on to the new flow, which stores only Pref records, while doctor and receptionist stay in
 * the old flow with OldPref records. The server's request log and token table show what was sent
 * and what was issued.
 */
package com.dornero.doctor.login

import android.app.Activity
import android.os.Looper
import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.EditText
import com.dornero.doctor.LauncherActivity
import com.dornero.doctor.R
import com.dornero.doctor.landingScreen
import com.dornero.doctor.logIn
import com.dornero.doctor.nextStartedIntent
import com.dornero.doctor.old.presentation.home.main.OldMainActivity
import com.dornero.doctor.old.presentation.login.OldLoginActivity
import com.dornero.doctor.old.presentation.onboarding.OldOnboardingActivity
import com.dornero.doctor.old.presentation.patient.OldDownloadOrOpenPatientAppActivity
import com.dornero.doctor.old.service.OldPref
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.onboarding.OnboardingActivity
import com.dornero.doctor.startServer
import com.dornero.doctor.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** The old login (OldLoginActivity), the first screen of a fresh install. */
@RunWith(RobolectricTestRunner::class)
class OldLoginTest {

    /**
     * Assigned anew in setUp before every test and stopped in tearDown.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // No onboarding flags are set here; tests pass onboarding to logIn instead.
        server = startServer()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun agendaDoctorIsHandedToTheNewLogin() {
        // With onboarding on, the hand-off ends on the new OnboardingActivity, not an old screen.
        val screen = logIn("agenda@mail.example", "agenda123", onboarding = true)

        assertTrue(screen is OnboardingActivity)
        assertTrue(Pref.onAgenda)
        // The stored token is a new-flow one of kind agenda, and no old login record is kept.
        assertEquals("agenda", server.data.tokens[Pref.savedLoginDataRecord!!.accessToken]!!.kind)
        assertNull(OldPref.oldSavedLoginDataRecord)
        // Both logins (old, then new) send the password in the body, never in a URL.
        assertTrue(server.requests.any { it.startsWith("POST /oauth/v2/token") })
        // Each logged request is a string, and the password may appear in none of them.
        assertTrue(server.requests.none { "agenda123" in it })
    }

    @Test
    fun doctorAndReceptionistEnterTheOldFlow() {
        val doctorScreen = logIn("doctor@mail.example", "doctor123")
        assertTrue(doctorScreen is OldMainActivity)
        // The old flow stores the doctor, and a login record tied to the same doctor id whose
        // token is of kind access.
        assertEquals("8", OldPref.oldSavedDoctor!!.id)
        assertEquals("8", OldPref.oldSavedLoginDataRecord!!.doctorId)
        assertEquals("access", server.data.tokens[OldPref.oldSavedLoginDataRecord!!.accessToken]!!.kind)
        assertFalse(Pref.onAgenda)

        OldPref.oldSavedLoginDataRecord = null // logged out, as the old settings do
        while (nextStartedIntent() != null) Unit // what the day list asked for
        // This is the second login in the same test; the record cleared and the queue drained
        // above mean the screens logIn sees come from this login only.
        val receptionScreen = logIn("reception@mail.example", "reception123", onboarding = true)
        // With onboarding on, the receptionist gets the old onboarding screen, and the saved
        // doctor is the same one as after the doctor's login.
        assertTrue(receptionScreen is OldOnboardingActivity)
        assertEquals("8", OldPref.oldSavedDoctor!!.id)
        assertEquals("reception@mail.example", OldPref.oldSavedUserDataRecord!!.email)
    }

    @Test
    fun patientOpensTheOldPatientAppScreen() {
        assertTrue(logIn("patient@mail.example", "patient123") is OldDownloadOrOpenPatientAppActivity)
    }

    @Test
    fun formChecksEachFieldAndMakesNoCall() {
        // The same form checks as the new login, but errors are read from TextInputLayouts found
        // by their own ids.
        val login = oldLogin()
        val tokens = server.data.tokens.keys.toSet()

        fill(login, "", "")
        assertEquals("Enter your e-mail address", login.error(R.id.emailInputLayout))
        assertEquals("Enter your password", login.error(R.id.passwordInputLayout))

        fill(login, "piotr@mail", "ab")
        assertEquals("This e-mail address is not valid", login.error(R.id.emailInputLayout))
        assertEquals("The password is too short", login.error(R.id.passwordInputLayout))

        // Lets any stray request finish and post its result before the overlay and the tokens are
        // checked.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, login.findViewById<View>(R.id.progressOverlay).visibility)
        assertEquals(tokens, server.data.tokens.keys.toSet())
    }

    @Test
    fun serverFailuresShowOnTheForm() {
        val login = oldLogin()

        fill(login, "doctor@mail.example", "wrong-password")
        waitUntil("the credentials error") { login.error(R.id.passwordInputLayout) != null }
        assertEquals("Wrong e-mail or password", login.error(R.id.emailInputLayout))
        assertEquals("Wrong e-mail or password", login.error(R.id.passwordInputLayout))

        server.data.user("doctor@mail.example").password = null // the server fails with 500
        fill(login, "doctor@mail.example", "doctor123")
        // Waits for this text because the password field still holds the credentials error from
        // the step before.
        waitUntil("the generic error") { login.error(R.id.passwordInputLayout) == "Please try again later." }
        assertEquals("Something went wrong", login.error(R.id.emailInputLayout))

        server.unreachable = true
        fill(login, "doctor@mail.example", "doctor123")
        // An unreachable server leads to the networkError dialog rather than field errors, and the
        // screen stays open.
        waitUntil("the network-error dialog") { login.supportFragmentManager.findFragmentByTag("networkError") != null }
        assertFalse(login.isFinishing)
    }

    private fun oldLogin(): OldLoginActivity =
            landingScreen(Robolectric.buildActivity(LauncherActivity::class.java).setup().get()) as OldLoginActivity

    private fun fill(login: Activity, email: String, password: String) {
        // Unlike the new form, the inputs are plain EditTexts with ids of their own.
        login.findViewById<EditText>(R.id.emailInput).setText(email)
        login.findViewById<EditText>(R.id.passwordInput).setText(password)
        login.findViewById<View>(R.id.loginButton).performClick()
    }

    /**
     * Here the id names the TextInputLayout itself, not a wrapper around it.
     */
    private fun Activity.error(layout: Int): String? = findViewById<TextInputLayout>(layout).error?.toString()
}
