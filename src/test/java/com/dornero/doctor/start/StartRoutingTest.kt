/*
 * Checks where LauncherActivity sends a start once a login is saved. For the agenda account, the
 * day list, onboarding or login is chosen by the stored flags and token expiry. For the old
 * account, the start goes through OldResumeSessionActivity, which loads the doctor from the server
 * before moving on. restart drains earlier started intents, builds the launcher, expects it to
 * finish and opens what it started, and resume adds the wait for the resume screen to finish.
 * Tests change server.data under its lock, or change Pref and OldPref directly, between these
 * calls.
 */
package com.dornero.doctor.start

import android.app.Activity
import android.support.v7.app.AppCompatActivity
import android.widget.EditText
import com.dornero.doctor.LauncherActivity
import com.dornero.doctor.R
import com.dornero.doctor.logIn
import com.dornero.doctor.nextStartedIntent
import com.dornero.doctor.old.presentation.home.main.OldMainActivity
import com.dornero.doctor.old.presentation.login.OldLoginActivity
import com.dornero.doctor.old.presentation.login.OldNetworkErrorDialog
import com.dornero.doctor.old.presentation.onboarding.OldOnboardingActivity
import com.dornero.doctor.old.presentation.resumesession.OldResumeSessionActivity
import com.dornero.doctor.old.service.OldPref
import com.dornero.doctor.openNext
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.home.main.MainActivity
import com.dornero.doctor.presentation.login.LoginActivity
import com.dornero.doctor.presentation.onboarding.OnboardingActivity
import com.dornero.doctor.startServer
import com.dornero.doctor.waitUntil
import org.joda.time.DateTime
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
import org.robolectric.shadows.ShadowLog
import standin.StandInServer

/** Start-up routing of LauncherActivity once a session is saved, and the old session's resume screen. */
@RunWith(RobolectricTestRunner::class)
class StartRoutingTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun agendaSessionReopensTheDayListOrTheOnboarding() {
        // logIn stores the session that restart then reads.
        assertEquals(MainActivity::class.java, logIn("agenda@mail.example", "agenda123").javaClass)

        assertEquals(MainActivity::class.java, restart().javaClass)
        // Setting the flag alone routes the next start to onboarding.
        Pref.showOnboarding = true
        assertEquals(OnboardingActivity::class.java, restart().javaClass)
    }

    @Test
    fun agendaSessionWithAnExpiredTokenGoesToTheNewLogin() {
        logIn("agenda@mail.example", "agenda123")
        // A copy of the saved record with an expiry one minute in the past, so the token has
        // expired at the next start.
        Pref.savedLoginDataRecord = Pref.savedLoginDataRecord!!.copy(expiresAt = DateTime.now().minusMinutes(1))

        assertEquals(LoginActivity::class.java, restart().javaClass)
    }

    @Test
    fun oldSessionResumesWithTheDoctorLoadedFromTheServer() {
        logIn("doctor@mail.example", "doctor123")
        // The changed surname shows whether the resumed day list got its doctor from the server
        // rather than from what logIn stored.
        synchronized(server.data) { server.data.doctor(8).surname = "Kowalski-Nowak" }

        val home = resume()
        assertEquals(OldMainActivity::class.java, home.javaClass)
        assertEquals("Kowalski-Nowak", (home as OldMainActivity).doctor.surname)

        OldPref.oldShowOnboarding = true
        assertEquals(OldOnboardingActivity::class.java, resume().javaClass)
    }

    @Test
    fun resumeSendsAnHttpErrorToTheOldLoginAndShowsANetworkError() {
        logIn("doctor@mail.example", "doctor123")
        // With doctor 8 removed, the resume's doctor request gets an HTTP error.
        synchronized(server.data) { server.data.doctors.remove(server.data.doctor(8)) }

        val login = resume()
        assertEquals(OldLoginActivity::class.java, login.javaClass)
        // The old login opens with an empty email field.
        assertEquals("", login.findViewById<EditText>(R.id.emailInput).text.toString())

        // Cleared so that only logs from this restart are checked.
        ShadowLog.clear()
        // With the server stopped, the request cannot connect; that must give the network error
        // dialog, not the login screen.
        server.stop()
        val resumeScreen = restart() as AppCompatActivity
        assertEquals(OldResumeSessionActivity::class.java, resumeScreen.javaClass)
        waitUntil("the network error dialog") { resumeScreen.supportFragmentManager.findFragmentByTag("networkError") is OldNetworkErrorDialog }
        // The failure is logged with its throwable, and the resume screen stays open with nothing
        // started.
        assertTrue(ShadowLog.getLogsForTag("OldResumeSessionActivity").any { it.throwable != null })
        assertFalse(resumeScreen.isFinishing)
        assertNull(nextStartedIntent())
    }

    /** Starts the app again, as a restart would, and returns the screen that LauncherActivity routes to. */
    private fun restart(): Activity {
        // Drains earlier started intents, so openNext sees only what this launcher starts; the
        // loop body does nothing.
        while (nextStartedIntent() != null) Unit
        // The launcher only routes, so it must already be finishing.
        assertTrue(Robolectric.buildActivity(LauncherActivity::class.java).setup().get().isFinishing)
        return openNext()
    }

    /** Restarts into the resume screen and returns where it sends the user once the doctor call ends. */
    private fun resume(): Activity {
        val resumeScreen = restart()
        assertEquals(OldResumeSessionActivity::class.java, resumeScreen.javaClass)
        // The resume screen finishes only after its doctor request ends, so it is polled.
        waitUntil("the resume screen to move on") { resumeScreen.isFinishing }
        val next = openNext()
        // The class name is the failure message if the opened screen has already finished.
        assertTrue(next.javaClass.simpleName, !next.isFinishing)
        return next
    }
}
