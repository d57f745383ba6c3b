/*
 * Drives the new and old settings screens and checks that each choice is kept in Pref or OldPref,
 * shows on the rows, and changes what the alarms, notifications and call receivers do. Rows are
 * found by their visible text: rows lays the RecyclerView out at a fixed size so that every row is
 * a child, and texts collects the visible strings that row, switch and detail build on. Dialogs
 * are reached through the latest shown dialog, and permission requests are answered through the
 * activity result. Each test logs in first, against a server started in start and stopped in stop.
 */
package com.dornero.doctor.settings

import com.dornero.doctor.runStartedServices
import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Dialog
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.preference.PreferenceManager
import android.support.v7.widget.RecyclerView
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import com.dornero.doctor.LauncherActivity
import com.dornero.doctor.R
import com.dornero.doctor.bindRow
import com.dornero.doctor.landingScreen
import com.dornero.doctor.logIn
import com.dornero.doctor.nextStartedIntent
import com.dornero.doctor.old.presentation.call.OldCallReceiver
import com.dornero.doctor.old.presentation.home.main.OldMainActivity
import com.dornero.doctor.old.presentation.login.OldLoginActivity
import com.dornero.doctor.old.presentation.notification.OldBookingNotificationPublisher
import com.dornero.doctor.old.presentation.notification.OldBookingNotificationPublisherStarter
import com.dornero.doctor.old.presentation.settings.OldSettingsActivity
import com.dornero.doctor.old.service.OldPref
import com.dornero.doctor.openNext
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.call.CallDialogActivity
import com.dornero.doctor.presentation.call.CallReceiver
import com.dornero.doctor.presentation.home.main.MainActivity
import com.dornero.doctor.presentation.notification.BookingNotificationPublisher
import com.dornero.doctor.presentation.notification.BookingNotificationPublisherStarter
import com.dornero.doctor.presentation.settings.SettingsActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSmsManager
import standin.StandInServer
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Started anew for each test; events, doctors and short links are read from its data.
     */
    private lateinit var server: StandInServer
    /**
     * A getter, so each use reads the application of the current test run.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun start() { server = startServer() }
    @After fun stop() { server.stop() }

    @Test
    fun newReminderTimeIsKeptShownInMinutesOrHoursAndMovesTheAlarms() {
        // The cast fails unless the agenda login lands on the new day list.
        val main = logIn("agenda@mail.example", "agenda123") as MainActivity
        // Clears what the day list started, so runStartedServices later runs only what the
        // settings change started.
        dropStartedServices()
        main.findViewById<View>(R.id.settings).performClick()
        val settings = openNext() as SettingsActivity
        assertTrue("agenda@mail.example" in texts(settings))

        // The row opens the reminder dialog, and the second icon stands for 30 minutes, as the
        // next check shows.
        row(settings, "Remind me before a visit").performClick()
        pickReminder(R.id.secondIcon)
        assertEquals("30 min before", detail(settings, "Remind me before a visit"))

        row(settings, "Remind me before a visit").performClick()
        // The custom icon opens a second dialog; 2 in hours is kept as 120 minutes and shown as "2
        // h before".
        pickReminder(R.id.customIcon)
        chooseCustomTime(hours = true, number = "2")
        assertEquals(120, Pref.minutesBeforeVisitReminder)
        assertEquals("2 h before", detail(settings, "Remind me before a visit"))
        // The reminder switch's title follows the kept minutes.
        assertTrue("Remind me 120 min before a visit" in texts(settings))

        // Runs the services the change started, which set the alarms again.
        runStartedServices()
        // Booking 1005's alarm must fire 120 minutes before its start; for a start at 10:00 that
        // is 08:00 in the system zone, as epoch milliseconds.
        waitUntil("the reminder alarm of booking 1005") { alarmTimes().contains(reminderTime(1005, 120)) }
        // A fresh activity reads the kept value back, so the choice survives reopening.
        assertEquals("2 h before", detail(Robolectric.buildActivity(SettingsActivity::class.java).setup().get(), "Remind me before a visit"))
    }

    @Test
    fun newSwitchesAreKeptAndTurnTheirFeaturesOffAndOn() {
        logIn("agenda@mail.example", "agenda123")
        // Built directly, after logIn has stored the session, without going through the day list.
        var settings: Activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        switch(settings, "Remind me 10 min before a visit").performClick()
        switch(settings, "Show the patient's name on incoming calls").performClick()
        // With reminders off, the reminder time row is hidden.
        assertFalse("Remind me before a visit" in texts(settings))

        // Rebuilt so the switches show what was read back from storage.
        settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertFalse(switch(settings, "Remind me 10 min before a visit").isChecked)
        assertFalse(switch(settings, "Show the patient's name on incoming calls").isChecked)
        assertFalse("Remind me before a visit" in texts(settings))
        // With both switches off, booking 1005's reminder posts no notification and a ringing call
        // starts no screen.
        publishReminder(1005)
        assertTrue(shadowOf(notificationManager()).allNotifications.isEmpty())
        ring(CallReceiver(), "+48600100200")
        assertNull(nextStartedIntent())

        // Caller ID needs READ_PHONE_STATE: a denial turns the switch back off.
        switch(settings, "Show the patient's name on incoming calls").performClick()
        // Turning caller ID on asks only for READ_PHONE_STATE, and the switch state then follows
        // the answer.
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), shadowOf(settings).lastRequestedPermission.requestedPermissions.toList())
        answerPermissions(settings, granted = false)
        assertFalse(switch(settings, "Show the patient's name on incoming calls").isChecked)
        switch(settings, "Show the patient's name on incoming calls").performClick()
        answerPermissions(settings, granted = true)
        assertTrue(switch(settings, "Show the patient's name on incoming calls").isChecked)
        // The reminder switch needs no permission and turns on at once.
        switch(settings, "Remind me 10 min before a visit").performClick()

        publishReminder(1005)
        // The test expects the reminder's notification id to equal the booking id.
        waitUntil("the visit reminder") { shadowOf(notificationManager()).getNotification(1005) != null }
        ring(CallReceiver(), "+48600100200")
        // Waits until something is started, then checks that it is CallDialogActivity.
        waitUntil("the caller ID screen") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(CallDialogActivity::class.java.name, nextStartedIntent()!!.component!!.className)
    }

    /** A switch row bound to another switch, as a recycled row is, changes neither setting. */
    @Test
    fun newSwitchRowBoundToAnotherSwitchChangesNoSetting() {
        logIn("agenda@mail.example", "agenda123")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        switch(settings, "Remind me 10 min before a visit").performClick()
        // The holder showing the caller ID switch is bound to the reminder switch's position; that
        // binding alone must change neither flag.
        bindRow(settings, "Show the patient's name on incoming calls", to = "Remind me 10 min before a visit")
        // These are the values left by the one real click: reminders off, caller ID still on.
        assertFalse(Pref.showBookingReminder)
        assertTrue(Pref.showPatientCalling)
    }

    @Test
    fun newLogOutClearsWhatIsStoredAndOpensTheLoginInANewTask() {
        logIn("agenda@mail.example", "agenda123")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The click must land on the row's inner view with id booking_details_add_to_calendar, not
        // on the row itself.
        row(settings, "Log out").findViewById<View>(R.id.booking_details_add_to_calendar).performClick()
        val intent = nextStartedIntent()!!
        assertEquals(LauncherActivity::class.java.name, intent.component!!.className)
        // Masks the flags down to these two, so other flags on the intent do not fail the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        // Logging out of the new account clears every stored preference.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).all.isEmpty())
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
        // With nothing stored, the launcher lands on the old login screen.
        assertTrue(landingScreen(launcher) is OldLoginActivity)
    }

    @Test
    fun oldSettingsShowTheAccountAndKeepTheReminderTimeAndMoveTheAlarms() {
        val main = logIn("doctor@mail.example", "doctor123") as OldMainActivity
        dropStartedServices()
        main.findViewById<View>(R.id.settings).performClick()
        val settings = openNext() as OldSettingsActivity
        assertTrue("doctor@mail.example" in texts(settings))
        // The old settings also show doctor 8's specialization from the server data.
        assertTrue(server.data.doctors.first { it.id == 8 }.specialization in texts(settings))

        row(settings, "Remind me before a visit").performClick()
        pickReminder(R.id.customIcon)
        // 90 in minutes is kept as 90 and shown as "90 min before".
        chooseCustomTime(hours = false, number = "90")
        assertEquals(90, OldPref.oldMinutesBeforeVisitReminder)
        assertEquals("90 min before", detail(settings, "Remind me before a visit"))

        runStartedServices()
        waitUntil("the reminder alarm of booking 2005") { alarmTimes().contains(reminderTime(2005, 90)) }
        // The old screen is opened with an intent carrying the saved doctor, so the rebuild reuses
        // settings.intent.
        val again = Robolectric.buildActivity(OldSettingsActivity::class.java, settings.intent).setup().get()
        assertEquals("90 min before", detail(again, "Remind me before a visit"))
    }

    @Test
    fun oldSwitchesAreKeptAndTurnTheAutoReplyAndRemindersOffAndOn() {
        logIn("doctor@mail.example", "doctor123")
        // One intent serves every rebuild, so each instance gets the same doctor.
        val intent = OldSettingsIntent()
        var settings: Activity = Robolectric.buildActivity(OldSettingsActivity::class.java, intent).setup().get()
        // The contacts row shows only while the SMS reply switch is on.
        assertTrue("Also reply to people in my contacts" in texts(settings))
        switch(settings, "Reply to missed calls with an SMS").performClick()
        assertFalse("Also reply to people in my contacts" in texts(settings))
        switch(settings, "Show the patient's name on incoming calls").performClick()
        switch(settings, "Remind me 10 min before a visit").performClick()

        settings = Robolectric.buildActivity(OldSettingsActivity::class.java, intent).setup().get()
        assertFalse(switch(settings, "Reply to missed calls with an SMS").isChecked)
        assertFalse(switch(settings, "Show the patient's name on incoming calls").isChecked)
        assertFalse(switch(settings, "Remind me 10 min before a visit").isChecked)
        assertFalse("Also reply to people in my contacts" in texts(settings))
        // With the reply off, a missed call sends neither a single SMS nor a multipart one.
        missedCall("+48501234567")
        assertNull(sms().lastSentTextMessageParams)
        assertNull(sms().lastSentMultipartTextMessageParams)
        publishOldReminder(2005)
        assertTrue(shadowOf(notificationManager()).allNotifications.isEmpty())

        // Turning it on asks for SEND_SMS and READ_PHONE_STATE; READ_CONTACTS stays denied, so
        // "also to contacts" goes off.
        switch(settings, "Reply to missed calls with an SMS").performClick()
        answerPermissions(settings, granted = true)
        // Rebuilt so the switches show what the permission answer stored.
        settings = Robolectric.buildActivity(OldSettingsActivity::class.java, intent).setup().get()
        assertTrue(switch(settings, "Reply to missed calls with an SMS").isChecked)
        assertFalse(switch(settings, "Also reply to people in my contacts").isChecked)
        // Ringing followed by idle, without an answer, makes a missed call, which is answered with
        // an SMS once the reply is on.
        missedCall("+48501234567")
        // The reply ("…here: <short link>") has no special letters and fits one SMS.
        waitUntil("the SMS reply") { sms().lastSentTextMessageParams != null }
        assertEquals("+48501234567", sms().lastSentTextMessageParams.destinationAddress)
        val text = sms().lastSentTextMessageParams.text
        // The reply must end in /s/ followed by one of the server's short link keys; the text
        // itself is the failure message.
        assertTrue(text, server.data.shortLinks.keys.any { text.endsWith("/s/$it") })

        // Reminders back on: the same booking now posts its notification.
        switch(settings, "Remind me 10 min before a visit").performClick()
        publishOldReminder(2005)
        waitUntil("the visit reminder") { shadowOf(notificationManager()).getNotification(2005) != null }
    }

    @Test
    fun oldSwitchRowBoundToAnotherSwitchChangesNoSetting() {
        logIn("doctor@mail.example", "doctor123")
        val settings = Robolectric.buildActivity(OldSettingsActivity::class.java, OldSettingsIntent()).setup().get()
        switch(settings, "Remind me 10 min before a visit").performClick()
        bindRow(settings, "Show the patient's name on incoming calls", to = "Remind me 10 min before a visit")
        assertFalse(OldPref.oldShowBookingReminder)
        assertTrue(OldPref.oldShowPatientCalling)
    }

    @Test
    fun oldLogOutDropsTheLoginAndOpensTheLoginInANewTask() {
        logIn("doctor@mail.example", "doctor123")
        val settings = Robolectric.buildActivity(OldSettingsActivity::class.java, OldSettingsIntent()).setup().get()
        row(settings, "Log out").findViewById<View>(R.id.booking_details_add_to_calendar).performClick()
        val intent = nextStartedIntent()!!
        assertEquals(LauncherActivity::class.java.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        // For the old flow, only the saved login record is checked.
        assertNull(OldPref.oldSavedLoginDataRecord)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
        assertTrue(landingScreen(launcher) is OldLoginActivity)
    }

    /**
     * Capitalised like a constructor, hence the suppression; it throws if oldSavedDoctor, stored
     * by the old login, is null.
     */
    @Suppress("FunctionName")
    private fun OldSettingsIntent(): Intent =
            com.dornero.doctor.old.presentation.settings.OldSettingsActivityStarter.getIntent(app, OldPref.oldSavedDoctor!!)

    /** The day list starts its own refresh; only what settings start matters here. */
    private fun dropStartedServices() {
        // Each read of nextStartedService takes one service off the queue, so the empty loop
        // drains it.
        while (shadowOf(app).nextStartedService != null) Unit
    }

    /**
     * The trigger times, in milliseconds, of every alarm scheduled on the shadow AlarmManager.
     */
    private fun alarmTimes() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.map { it.triggerAtMs }

    /**
     * The event start minus the reminder minutes, in the system zone, as epoch milliseconds to
     * compare with alarmTimes; it throws if no event has the id.
     */
    private fun reminderTime(eventId: Int, minutes: Long) = server.data.events.first { it.id == eventId }.start
            .minusMinutes(minutes).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    private fun notificationManager() = app.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager

    /**
     * Calls the receiver directly with the intent its starter builds, as the alarm would deliver
     * it.
     */
    private fun publishReminder(bookingId: Int) =
            BookingNotificationPublisher().onReceive(app, BookingNotificationPublisherStarter.getIntent(app, bookingId))

    /** A new call rings (after an answered one, so that no earlier ringing is pending). */
    private fun publishOldReminder(bookingId: Int) = OldBookingNotificationPublisher().onReceive(app,
            OldBookingNotificationPublisherStarter.getIntent(app, bookingId.toString(), "11", "8"))

    /**
     * Both broadcasts go to the one receiver passed in: off-hook first, then ringing with the
     * number.
     */
    private fun ring(receiver: android.content.BroadcastReceiver, number: String) {
        receiver.onReceive(app, Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK))
        receiver.onReceive(app, Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))
    }

    private fun missedCall(number: String) {
        // The idle broadcast goes to a new OldCallReceiver instance, so the rung number must be
        // kept outside the instance for the reply to reach it.
        ring(OldCallReceiver(), number)
        OldCallReceiver().onReceive(app, Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE))
    }

    /**
     * Shadow of the default SmsManager, where sent messages are recorded.
     */
    private fun sms(): ShadowSmsManager = shadowOf(android.telephony.SmsManager.getDefault())

    /** Taps one choice of the open BookingReminderDialog (the tap lands on the icon's inner view). */
    private fun pickReminder(iconId: Int) {
        // getChildAt(0) fails if the icon view has no child.
        val icon = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(iconId)
        icon.getChildAt(0).performClick()
        // Runs the posted work, so the dialog's choice is handled before the rows are read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Picks hours or minutes, types the number and confirms; idling lets the value reach the
     * preferences before the caller reads them.
     */
    private fun chooseCustomTime(hours: Boolean, number: String) {
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioButton>(if (hours) R.id.radioHours else R.id.radioMinutes).performClick()
        dialog.findViewById<EditText>(R.id.numberView).setText(number)
        dialog.findViewById<View>(R.id.buttonView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Works like answer in the onboarding test, but returns nothing, since settings stay on one
     * activity.
     */
    private fun answerPermissions(screen: Activity, granted: Boolean) {
        val request = shadowOf(screen).lastRequestedPermission
        if (granted) shadowOf(screen).grantPermissions(*request.requestedPermissions)
        else shadowOf(screen).denyPermissions(*request.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The system's permission screen answers through the activity result, as on a device.
        val asked = shadowOf(screen.application).nextStartedActivity
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size) { result }))
        // Runs the posted work, so the switch shows the answer before it is read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The settings rows as laid out now. */
    private fun rows(screen: Activity): List<View> {
        // Idles first, so pending adapter updates are applied.
        shadowOf(Looper.getMainLooper()).idle()
        val list = screen.findViewById<RecyclerView>(R.id.settingsList)
        // Measured and laid out at 1080 by 4000 so the rows are created as children; rows beyond
        // that height would not be laid out, and row would not find them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * The first row whose visible texts include this exact string; it throws
     * NoSuchElementException if none does.
     */
    private fun row(screen: Activity, text: String) = rows(screen).first { text in texts(it) }

    /** Binds the holder of the row showing [from] to the item of the row showing [to], as a recycled row is bound. */
    private fun bindRow(screen: Activity, from: String, to: String) {
        val list = screen.findViewById<RecyclerView>(R.id.settingsList)
        // Calls the bindRow extension on the list with the source row and the adapter position of
        // the target row.
        list.bindRow(row(screen, from), list.getChildAdapterPosition(row(screen, to)))
    }

    /**
     * The row's switch, found by the id detils_switch.
     */
    private fun switch(screen: Activity, text: String) = row(screen, text).findViewById<Switch>(R.id.detils_switch)

    /** The second line of the row titled [title]. */
    private fun detail(screen: Activity, title: String) = texts(row(screen, title)).let { it[it.indexOf(title) + 1] }

    /**
     * Every visible text of every row, in row order.
     */
    private fun texts(screen: Activity) = rows(screen).flatMap { texts(it) }

    /**
     * A Switch is itself a TextView, so its own label counts, and nothing inside a TextView is
     * searched.
     */
    private fun texts(v: View): List<String> = when {
        // A hidden view adds nothing, and neither do its children.
        v.visibility != View.VISIBLE -> listOf()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }
}
