package com.dornero.doctor.start

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.dornero.doctor.LauncherActivity
import com.dornero.doctor.R
import com.dornero.doctor.landingScreen
import com.dornero.doctor.nextStartedIntent
import com.dornero.doctor.old.presentation.home.main.OldMainActivity
import com.dornero.doctor.old.presentation.login.OldLoginActivity
import com.dornero.doctor.old.presentation.onboarding.OldOnboardingActivity
import com.dornero.doctor.old.service.OldPref
import com.dornero.doctor.openNext
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.home.main.MainActivity
import com.dornero.doctor.presentation.login.LoginActivity
import com.dornero.doctor.startServer
import com.dornero.doctor.view.LoginFieldView
import com.dornero.doctor.view.TesterToolsView
import com.dornero.doctor.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInData
import standin.StandInServer

/** The tester tools of both login screens, set up as the screens do when BuildConfig.TestMode is on. */
@RunWith(RobolectricTestRunner::class)
class TesterToolsTest {

    /**
     * Set fresh for every test, so requests and data never carry over between tests.
     */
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
    fun agendaTokenLogsInTheAgendaDoctorFromTheNewLogin() {
        // The test relies on this flag deciding which login class launch() returns, as the next
        // assertion checks.
        Pref.onAgenda = true
        val login = launch()
        assertEquals(LoginActivity::class.java, login.javaClass)
        val token = server.data.issue("agenda", server.data.user("agenda@mail.example").id, 3600_000L).value

        val tools = testerTools(login)
        tools.findViewById<LoginFieldView>(R.id.agendaTokenView).text = token
        tools.findViewById<View>(R.id.agendaTokenLoginButton).performClick()

        assertEquals(MainActivity::class.java, waitForNextScreen().javaClass)
        assertEquals(token, Pref.savedLoginDataRecord!!.accessToken)
        assertEquals("agenda@mail.example", Pref.userProfile!!.email)
    }

    @Test
    fun nonAgendaTokenLogsInTheOldDoctorToTheOnboardingOrTheDayList() {
        val login = launch()
        assertEquals(OldLoginActivity::class.java, login.javaClass)
        val token = server.data.issue("access", server.data.user("doctor@mail.example").id, 3600_000L).value
        val tools = testerTools(login)
        tools.findViewById<LoginFieldView>(R.id.nonAgendaTokenView).text = token

        // The same panel and token are clicked twice, and only the onboarding flag changes between
        // the clicks, so that flag alone picks OldOnboardingActivity or OldMainActivity.
        OldPref.oldShowOnboarding = true
        tools.findViewById<View>(R.id.nonAgendaTokenLoginButton).performClick()
        assertEquals(OldOnboardingActivity::class.java, waitForNextScreen().javaClass)
        assertEquals(token, OldPref.oldSavedLoginDataRecord!!.accessToken)
        assertEquals("8", OldPref.oldSavedDoctor!!.id)

        OldPref.oldShowOnboarding = false
        tools.findViewById<View>(R.id.nonAgendaTokenLoginButton).performClick()
        assertEquals(OldMainActivity::class.java, waitForNextScreen().javaClass)
    }

    @Test
    fun aRefusedTokenLeavesTheUserOnTheLoginScreen() {
        val tools = testerTools(launch())
        tools.findViewById<LoginFieldView>(R.id.agendaTokenView).text = "wrong"
        tools.findViewById<LoginFieldView>(R.id.nonAgendaTokenView).text = "wrong"
        // Taken before the clicks, so the wait below counts only the two token requests these
        // clicks send.
        val calls = server.requests.size
        // An error that reaches the main thread's handler would crash the app.
        val main = Thread.currentThread()
        val appHandler = main.uncaughtExceptionHandler
        val crashes = mutableListOf<Throwable>()
        // Collects any exception that reaches the main thread instead of letting it end the run;
        // the finally block puts the app's handler back, even when the wait throws.
        main.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            tools.findViewById<View>(R.id.agendaTokenLoginButton).performClick()
            tools.findViewById<View>(R.id.nonAgendaTokenLoginButton).performClick()
            waitUntil("both token calls") { server.requests.size >= calls + 2 }
            // The requests having arrived doesn't mean their answers have been handled, so the
            // test pauses and then runs every task queued on the main looper while the collecting
            // handler is still set.
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            main.uncaughtExceptionHandler = appHandler
        }
        assertEquals(listOf<Throwable>(), crashes)
        // A null here means no activity was started, so the user is still on the login screen.
        assertNull(nextStartedIntent())
    }

    @Test
    fun cannedAccountButtonRunsTheLoginScreensLogin() {
        val account = TesterToolsView.testLogins["polish"]!!.first()
        // The user is added while holding server.data's monitor, so the change is made under the
        // same lock the code uses to guard that data.
        synchronized(server.data) {
            server.data.users += StandInData.User().apply {
                id = 190; email = account.login; password = account.pass; name = "Test"; surname = "Tester"
                role = "doctor"; doctorId = 8
            }
        }
        OldPref.oldShowOnboarding = false
        val login = launch()

        // single() fails the test if no button, or more than one, starts with this label.
        testerTools(login).buttonsStartingWith("Login as: " + account.login).single().performClick()

        // Shows that the button fills the screen's own email field before that screen's login
        // runs.
        assertEquals(account.login, login.findViewById<EditText>(R.id.emailInput).text.toString())
        assertEquals(OldMainActivity::class.java, waitForNextScreen().javaClass)
        assertEquals(account.login, OldPref.oldSavedUserDataRecord!!.email)
    }

    private fun launch(): Activity = landingScreen(Robolectric.buildActivity(LauncherActivity::class.java).setup().get())

    /** Runs the login screen's own setUpTesterTools (the BuildConfig.TestMode branch of its onCreate). */
    private fun testerTools(login: Activity): TesterToolsView {
        // getDeclaredMethod looks only at the launched class itself, so that class must declare
        // setUpTesterTools; isAccessible lets the call reach it even when it is private.
        login.javaClass.getDeclaredMethod("setUpTesterTools").apply { isAccessible = true }.invoke(login)
        return allViews(login.window.decorView).filterIsInstance<TesterToolsView>().single()
    }

    /**
     * Walks the tree depth-first and lists the root before its children, for example decorView,
     * then its first child and that child's subtree.
     */
    private fun allViews(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allViews(group.getChildAt(it)) } } ?: emptyList())

    private fun View.buttonsStartingWith(text: String): List<Button> =
            allViews(this).filterIsInstance<Button>().filter { it.text.startsWith(text) }

    /**
     * Waits until the shadow application records a started activity, then returns what openNext()
     * gives for it.
     */
    private fun waitForNextScreen(): Activity {
        waitUntil("the tester login to open a screen") {
            shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
        }
        return openNext()
    }
}
