/*
 * Drives the onboarding screens of both login flows through their buttons and permission answers,
 * and checks the titles shown, the preference flags left behind and where the next start lands.
 * Each test logs in with onboarding on, against a server started before it and stopped after it.
 * The helpers at the bottom press a button or answer a permission request through the screen's
 * shadow, then return whichever activity is current, so every step reassigns the screen variable.
 * Order matters: an answer must follow the press that asked for it, because answer reads the last
 * requested permission and the next started activity.
 */
package com.dornero.doctor.onboarding

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.dornero.doctor.LauncherActivity
import com.dornero.doctor.R
import com.dornero.doctor.landingScreen
import com.dornero.doctor.logIn
import com.dornero.doctor.old.presentation.home.main.OldMainActivity
import com.dornero.doctor.old.presentation.onboarding.OldOnboardingActivity
import com.dornero.doctor.old.service.OldPref
import com.dornero.doctor.openNext
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.home.main.MainActivity
import com.dornero.doctor.presentation.onboarding.OnboardingActivity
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

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    /**
     * Set in start before every test and stopped in stop, so each test reads its own server.data.
     */
    private lateinit var server: StandInServer

    @Before fun start() { server = startServer() }
    @After fun stop() { server.stop() }

    @Test
    fun newFirstLoginWalksEveryStageToTheDayListAndTheNextStartSkipsIt() {
        // With onboarding = true this agenda login is expected to land on the new onboarding
        // screen, as the next line checks, not on the day list.
        var screen = logIn("agenda@mail.example", "agenda123", onboarding = true)
        assertTrue(screen is OnboardingActivity)
        // Doctor 7 is the doctor the greeting is built from, through fullName().
        val doctor = server.data.doctors.first { it.id == 7 }
        assertEquals("Welcome, ${doctor.fullName()}!", text(screen, R.id.titleView))
        // The photo arrives later, so the welcome stage is left only once Glide has put its
        // drawable in place.
        waitForPhoto(screen)

        screen = ok(screen)
        assertEquals("Caller ID", text(screen, R.id.titleView))
        // On the caller ID stage ok does not move on but opens a permission request, so the
        // returned screen is not kept.
        ok(screen)
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), requested(screen))
        // Granting READ_PHONE_STATE moves to the reminders stage, which is then skipped, so
        // showBookingReminder ends false below.
        screen = answer(screen, granted = true)
        assertEquals("Visit reminders", text(screen, R.id.titleView))
        screen = skip(screen)
        assertEquals("All set", text(screen, R.id.titleView))
        screen = ok(screen)

        // The granted caller ID leaves showPatientCalling on, the skipped reminders leave
        // showBookingReminder off, and with showOnboarding off a fresh LauncherActivity lands
        // straight on MainActivity.
        assertTrue(screen is MainActivity)
        assertTrue(Pref.showPatientCalling)
        assertFalse(Pref.showBookingReminder)
        assertFalse(Pref.showOnboarding)
        assertTrue(landingScreen(Robolectric.buildActivity(LauncherActivity::class.java).setup().get()) is MainActivity)
    }

    @Test
    fun oldFirstLoginWalksEveryStageToTheDayListAndTheNextStartSkipsIt() {
        // The old account gets the old onboarding, whose stages differ: after caller ID comes the
        // missed-call reply stage, which asks for three permissions at once.
        var screen = logIn("doctor@mail.example", "doctor123", onboarding = true)
        assertTrue(screen is OldOnboardingActivity)
        // The old greeting uses the doctor's name field, where the new flow uses fullName().
        assertEquals("Welcome, ${server.data.doctors.first { it.id == 8 }.name}!", text(screen, R.id.titleView))
        waitForPhoto(screen)

        screen = ok(screen)
        assertEquals("Caller ID", text(screen, R.id.titleView))
        // Skipping caller ID here leaves oldShowPatientCalling off, as checked at the end.
        screen = skip(screen)
        assertEquals("Reply to missed calls", text(screen, R.id.titleView))
        ok(screen)
        // Compared as sets, so only which permissions are asked matters, not their order.
        assertEquals(setOf(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS),
                requested(screen).toSet())
        screen = answer(screen, granted = true)
        assertEquals("Visit reminders", text(screen, R.id.titleView))
        screen = ok(screen)
        assertEquals("All set", text(screen, R.id.titleView))
        screen = ok(screen)

        assertTrue(screen is OldMainActivity)
        assertFalse(OldPref.oldShowPatientCalling)
        assertTrue(OldPref.oldSendSms)
        assertTrue(OldPref.oldSendSmsToContacts)
        assertTrue(OldPref.oldShowBookingReminder)
        assertFalse(OldPref.oldShowOnboarding)
        // The old session resumes through OldResumeSessionActivity, which loads the doctor first.
        var next = landingScreen(Robolectric.buildActivity(LauncherActivity::class.java).setup().get())
        // The launcher and the resume screen may each finish before the day list shows, so every
        // finished screen is replaced by the next opened one until an OldMainActivity appears.
        waitUntil("the resumed old day list") { if (next.isFinishing) next = openNext(); next is OldMainActivity }
    }

    /** A denied permission turns its flag off and keeps the stage; "not now" then moves on
     * without asking again. */
    @Test
    fun deniedPermissionKeepsTheStageUntilTheUserDeclines() {
        // ok on the welcome stage reaches caller ID, and the second ok opens its permission
        // request.
        var screen = ok(logIn("agenda@mail.example", "agenda123", onboarding = true))
        ok(screen)
        screen = answer(screen, granted = false)
        assertFalse(Pref.showPatientCalling)
        // After a denial the same activity stays, still on caller ID, so answer returned it
        // unchanged.
        assertFalse(screen.isFinishing)
        assertEquals("Caller ID", text(screen, R.id.titleView))

        // Declining with skip now moves on, and the flag stays off.
        screen = skip(screen)
        assertEquals("Visit reminders", text(screen, R.id.titleView))
        assertFalse(Pref.showPatientCalling)
    }

    @Test
    fun skipOnTheWelcomeStageEndsOnboardingInBothFlows() {
        // Skip on the welcome stage ends onboarding at once, without the remaining stages.
        assertTrue(skip(logIn("agenda@mail.example", "agenda123", onboarding = true)) is MainActivity)
        assertFalse(Pref.showOnboarding)

        // Logged out (stored preferences cleared), the old doctor logs in next.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit()
        // The same check for the old flow, whose flag lives in OldPref.
        assertTrue(skip(logIn("doctor@mail.example", "doctor123", onboarding = true)) is OldMainActivity)
        assertFalse(OldPref.oldShowOnboarding)
    }

    /**
     * Reads the shown text of the view with this id; it throws if the screen has no such view.
     */
    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun ok(screen: Activity) = press(screen, R.id.buttonOkView)

    private fun skip(screen: Activity) = press(screen, R.id.buttonSkipView)

    /** Presses the button and returns the stage shown next (the same one while a permission
     * question is open). */
    private fun press(screen: Activity, id: Int): Activity {
        screen.findViewById<TextView>(id).performClick()
        // A finished screen means the next stage is a new activity, which openNext supplies;
        // otherwise the same activity still shows the stage.
        return if (screen.isFinishing) openNext() else screen
    }

    /**
     * The permissions of the screen's last request; it throws if the screen has asked for none.
     */
    private fun requested(screen: Activity) = shadowOf(screen).lastRequestedPermission.requestedPermissions.toList()

    /** Answers the open permission question as the system would. */
    private fun answer(screen: Activity, granted: Boolean): Activity {
        // The shadow is granted or denied first, so later permission checks by the app see the
        // answer; the result is delivered after.
        val request = shadowOf(screen).lastRequestedPermission
        if (granted) shadowOf(screen).grantPermissions(*request.requestedPermissions)
        else shadowOf(screen).denyPermissions(*request.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The system's permission screen answers through the activity result, as on a device.
        val asked = shadowOf(screen.application).nextStartedActivity
        // Every requested permission gets the same result; for example, three granted permissions
        // give [PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED].
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size) { result }))
        // Runs the posted main-thread work, so the screen has handled the result before
        // isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        return if (screen.isFinishing) openNext() else screen
    }

    /** Glide puts the photo that the server serves in place of the layout's picture. */
    private fun waitForPhoto(screen: Activity) {
        val image = screen.findViewById<ImageView>(R.id.imageView)
        // Passes 30000 as its limit rather than the default, since the photo is loaded from the
        // server.
        waitUntil("the doctor's photo", 30000) { image.drawable is GlideDrawable }
    }
}
