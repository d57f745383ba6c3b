/*
 * Checks the visit reminders of both flows. After logging in, reminderAlarm runs the update
 * service that the login's screens started, if no alarm is set yet. It returns the alarm whose
 * pending intent carries the booking id. The test fires that alarm itself and reads the
 * notification posted under the same id through Robolectric's notification shadow. The
 * notification's content intent opens the visit details, its first action leads to the messages
 * screen, and its second action leads to cancelling the visit on the server. Other tests show two
 * reminders at once and check the reminder switches in Pref and OldPref.
 */
package com.dornero.doctor.notification

import android.app.Activity
import android.app.AlarmManager
import android.app.IntentService
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.logIn
import com.dornero.doctor.nextStartedIntent
import com.dornero.doctor.old.presentation.booking.details.OldBookingDetailsActivity
import com.dornero.doctor.old.presentation.home.update.OldUpdateService
import com.dornero.doctor.old.presentation.messages.OldMessagesActivity
import com.dornero.doctor.old.service.OldPref
import com.dornero.doctor.openNext
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.bookingdetails.BookingDetailsActivity
import com.dornero.doctor.presentation.home.update.UpdateService
import com.dornero.doctor.presentation.messages.MessagesActivity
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
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import standin.StandInServer
import java.time.ZoneId

/** B3 / OB3: the update services schedule a reminder per future visit; the alarm shows it. */
@RunWith(RobolectricTestRunner::class)
class VisitReminderTest {

    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A shadow over the current application's NotificationManager, fetched again on every read.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before fun start() { server = startServer() }
    @After fun stop() { server.stop() }

    @Test
    fun firedReminderShowsThePatientAndOpensTheVisit() {
        logIn("agenda@mail.example", "agenda123")
        // The check below pins the alarm at ten minutes before the visit: a visit starting at
        // 12:00 local time gives a trigger at 11:50, in epoch milliseconds.
        val alarm = reminderAlarm(UpdateService::class.java, 1004)
        assertEquals(visitStart(1004) - 10 * 60_000, alarm.triggerAtTime)
        // Sending the pending intent does what the alarm would do; the notification then appears
        // asynchronously, under the booking id.
        alarm.operation!!.send()
        waitUntil("the reminder") { notifications.getNotification(1004) != null }
        val reminder = notifications.getNotification(1004)
        assertEquals("A visit in 10 min", shadowOf(reminder).contentTitle)
        assertEquals("Tomasz Zieliński", shadowOf(reminder).contentText)

        // The content intent opens this visit's details, and once the details are open the
        // reminder is gone.
        reminder.contentIntent.send()
        val details = openNext() as BookingDetailsActivity
        assertEquals("Tomasz Zieliński", details.findViewById<android.widget.TextView>(R.id.nameSurname).text)
        assertEquals("opening the visit takes its reminder away", null, notifications.getNotification(1004))

        // The first action opens a screen that in turn starts MessagesActivity; that last intent
        // is checked without opening it.
        reminder.actions[0].actionIntent.send()
        openNext()
        assertEquals(MessagesActivity::class.java.name, nextStartedIntent()!!.component!!.className)
        // The second action's screen cancels the visit on the server, so the test waits for the
        // event to read as cancelled.
        reminder.actions[1].actionIntent.send()
        openNext()
        waitUntil("the visit to be cancelled") { server.data.event(1004).cancelled() }
    }

    @Test
    fun oldReminderShowsThePatientAndOpensTheVisit() {
        logIn("doctor@mail.example", "doctor123")
        val alarm = reminderAlarm(OldUpdateService::class.java, 2004)
        assertEquals(visitStart(2004) - 10 * 60_000, alarm.triggerAtTime)
        alarm.operation!!.send()
        waitUntil("the reminder") { notifications.getNotification(2004) != null }
        val reminder = notifications.getNotification(2004)
        // The old reminder's title comes from the notification_alert_body string resource.
        assertEquals(app.getString(R.string.notification_alert_body), shadowOf(reminder).contentTitle)
        assertEquals("Ewa Kamińska", shadowOf(reminder).contentText)

        reminder.contentIntent.send()
        assertTrue(openNext() is OldBookingDetailsActivity)
        reminder.actions[0].actionIntent.send()
        openNext()
        assertEquals(OldMessagesActivity::class.java.name, nextStartedIntent()!!.component!!.className)
        reminder.actions[1].actionIntent.send()
        openNext()
        waitUntil("the visit to be cancelled") { server.data.event(2004).cancelled() }
    }

    /** Two reminders showing: the older one opens, and cancels, its own visit. */
    @Test
    fun olderReminderKeepsItsOwnVisit() {
        logIn("agenda@mail.example", "agenda123")
        assertTheOlderReminderKeepsItsVisit(UpdateService::class.java, 1004, 1005, BookingDetailsActivity::class.java)
    }

    @Test
    fun oldOlderReminderKeepsItsOwnVisit() {
        logIn("doctor@mail.example", "doctor123")
        assertTheOlderReminderKeepsItsVisit(OldUpdateService::class.java, 2004, 2005, OldBookingDetailsActivity::class.java)
    }

    /**
     * Fires the older visit's alarm before the newer one's, then uses only the older notification:
     * its details must show the patient named in its own text, and its cancel action must cancel
     * the older visit alone.
     */
    private fun assertTheOlderReminderKeepsItsVisit(service: Class<out IntentService>, older: Int, newer: Int, details: Class<out Activity>) {
        for (id in listOf(older, newer)) {
            reminderAlarm(service, id).operation!!.send()
            waitUntil("the reminder of visit $id") { notifications.getNotification(id) != null }
        }
        val reminder = notifications.getNotification(older)
        reminder.contentIntent.send()
        val screen = openNext()
        assertEquals(details, screen.javaClass)
        // Compares against the notification's own text rather than a fixed name, so one helper
        // serves both flows.
        assertEquals(shadowOf(reminder).contentText, screen.findViewById<TextView>(R.id.nameSurname).text)
        reminder.actions[1].actionIntent.send()
        openNext()
        waitUntil("the older visit to be cancelled") { server.data.event(older).cancelled() }
        // The newer visit must stay booked.
        assertFalse(server.data.event(newer).cancelled())
    }

    /** Off when the alarm goes off: nothing is shown; the next alarm, with reminders on again, is the only one shown. */
    @Test
    fun remindersOffShowNothing() {
        logIn("agenda@mail.example", "agenda123")
        // The switch is off only while the first alarm is handled; idle() runs the main looper's
        // pending work before the switch is turned back on.
        Pref.showBookingReminder = false
        reminderAlarm(UpdateService::class.java, 1004).operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        Pref.showBookingReminder = true
        reminderAlarm(UpdateService::class.java, 1005).operation!!.send()
        waitUntil("the second reminder") { notifications.getNotification(1005) != null }
        // Exactly one notification, the second visit's, shows that the first alarm posted nothing.
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun oldRemindersOffShowNothing() {
        logIn("doctor@mail.example", "doctor123")
        OldPref.oldShowBookingReminder = false
        reminderAlarm(OldUpdateService::class.java, 2004).operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        OldPref.oldShowBookingReminder = true
        reminderAlarm(OldUpdateService::class.java, 2005).operation!!.send()
        waitUntil("the second old reminder") { notifications.getNotification(2005) != null }
        assertEquals(1, notifications.allNotifications.size)
    }

    /**
     * Takes the visit's start as a local date-time, places it in the system zone and converts it
     * to epoch milliseconds, the unit of the alarm's trigger time.
     */
    private fun visitStart(id: Int) = server.data.event(id).start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /** Runs the update service the screens started, as Android would, and returns the alarm it set for that visit. */
    private fun reminderAlarm(service: Class<out IntentService>, bookingId: Int): ScheduledAlarm {
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The extra key under which the booking id travels in each alarm's pending intent.
        val key = "bookingIdStarterKey"
        // Compares as strings, so the id matches whatever type the extra was stored as.
        fun find() = alarms.scheduledAlarms.firstOrNull {
            shadowOf(it.operation).savedIntent.extras?.get(key)?.toString() == bookingId.toString()
        }
        // Only when no alarm exists yet: started services are popped until one of the given class
        // turns up, and any others taken on the way are dropped; if none is queued, first throws
        // NoSuchElementException.
        if (find() == null) {
            val intent = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == service.name }
            // startCommand delivers the intent with flags 0 and start id 1; the alarm may be set
            // only later, hence the wait below.
            Robolectric.buildService(service, intent).create().startCommand(0, 1)
        }
        waitUntil("the reminder alarm of visit $bookingId") { find() != null }
        return find()!!
    }
}
