/*
 * Checks the agenda flow's booking details screen under Robolectric against a StandInServer.
 * Screens are opened from BookingDetailsActivityStarter intents holding a booking read through
 * GetEventApi, blocking until the first result. Rows of the detail list are read as their shown
 * texts joined into strings, and buttons are found by caption among shown ones. Taps are checked
 * through the intents they start. Cancel and absence are checked in the server's data and in the
 * main activity's cached day. Some tests move events into the past, under a lock on the server
 * data, before logging in.
 */
package com.dornero.doctor.bookingdetails

import com.dornero.doctor.runStartedServices
import android.app.Activity
import android.app.AlertDialog
import android.app.DialogFragment
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.provider.CalendarContract
import android.support.v7.widget.RecyclerView
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.bindRow
import com.dornero.doctor.db.getItemsInAddresses
import com.dornero.doctor.logIn
import com.dornero.doctor.nextStartedIntent
import com.dornero.doctor.network.api.events.GetEventApi
import com.dornero.doctor.old.view.OldBookingDetailView
import com.dornero.doctor.presentation.bookingdetails.BookingDetailsActivity
import com.dornero.doctor.presentation.bookingdetails.BookingDetailsActivityStarter
import com.dornero.doctor.presentation.home.main.MainActivity
import com.dornero.doctor.presentation.messages.MessagesActivity
import com.dornero.doctor.startServer
import com.dornero.doctor.view.BookingDetailView
import com.dornero.doctor.waitUntil
import org.joda.time.LocalDate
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.time.LocalDateTime
import java.time.ZoneId

/** Booking details of the agenda (new) flow: N11. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class BookingDetailsTest {
    /**
     * Assigned before each test and stopped after it; tests read and change its data.
     */
    private lateinit var server: StandInServer
    /**
     * A getter, so each use reads Robolectric's current application.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before fun start() { server = startServer() }
    @After fun stop() { server.stop() }

    /** The detail row views of both flows show their cancel button by its own attribute, not the
     * separator's, and tint in black by default. */
    @Test
    fun detailViewsReadEachAttributeForItsOwnPart() {
        // The app theme lets the views resolve their themed attributes.
        val context = ContextThemeWrapper(app, R.style.AppTheme)
        // Only the separator attribute is set; the cancel button must stay hidden, since its own
        // attribute is absent.
        val view = BookingDetailView(context, Robolectric.buildAttributeSet().addAttribute(R.attr.bdv4_showSeparator, "true").build())
        assertFalse(view.findViewById<View>(R.id.booking_details_view_cancel_button).visibility == View.VISIBLE)
        // With no colour attribute, the description text defaults to black.
        assertEquals(Color.BLACK, view.findViewById<TextView>(R.id.booking_details_view_description).currentTextColor)
        // The old flow's view is checked the same way with its own separator attribute.
        val oldView = OldBookingDetailView(context, Robolectric.buildAttributeSet().addAttribute(R.attr.dp2_detail_item_show_separator, "true").build())
        assertFalse(oldView.findViewById<View>(R.id.booking_details_view_cancel_button).visibility == View.VISIBLE)
    }

    @Test
    fun showsTheVisitAndItsActionsSendTheirIntents() {
        logIn("agenda@mail.example", "agenda123")
        // Visit 1005 is read through the API, so the screen shows what the app would receive.
        val details = openDetails(1005)
        val event = server.data.event(1005)
        assertEquals("Maria Wiśniewska", details.findViewById<TextView>(R.id.nameSurname).text.toString())
        // The last message loads after the other rows, so it is awaited before the rows are read.
        waitUntil("the last message") { rows(details).any { "Czy badanie trzeba robić na czczo?" in it } }
        val rows = rows(details)
        // Each value must appear in some row; the failure message lists all rows.
        for (shown in listOf("Female", "75061254321", "1975-06-12", "maria.w@mail.example", "+48600200300",
                "Konsultacja internistyczna", "Przychodnia Wola", "Czy badanie trzeba robić na czczo?"))
            assertTrue("$shown in $rows", rows.any { shown in it })
        // The service, 20 and 150 must all be in one row.
        assertTrue(rows.toString(), rows.any { "Konsultacja internistyczna" in it && "20" in it && "150" in it })

        click(details, "maria.w@mail.example")
        // Tapping the e-mail row starts SENDTO with a mailto URI.
        nextStartedIntent()!!.let { assertEquals(Intent.ACTION_SENDTO, it.action); assertEquals("mailto:maria.w@mail.example", it.dataString) }
        click(details, "+48600200300")
        // Tapping the phone row starts DIAL with a tel URI.
        nextStartedIntent()!!.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:+48600200300", it.dataString) }
        button(details, R.string.visit_details_add_to_calendar).performClick()
        nextStartedIntent()!!.let {
            assertEquals(Intent.ACTION_EDIT, it.action)
            // The calendar times are compared as epoch millis in the system zone, the same
            // conversion that millis uses.
            assertEquals(millis(event.start), it.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
            assertEquals(millis(event.end), it.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
            assertEquals("Konsultacja internistyczna - Maria Wiśniewska", it.getStringExtra(CalendarContract.Events.TITLE))
        }
        click(details, "Czy badanie trzeba robić na czczo?")
        // Tapping the message row opens the messages screen.
        assertEquals(MessagesActivity::class.java.name, nextStartedIntent()!!.component!!.className)
        // A row bound to a detail without an action, as a recycled row is, takes no tap.
        bindRow(details, "maria.w@mail.example", to = "Konsultacja internistyczna").performClick()
        assertNull(nextStartedIntent())
    }

    @Test
    fun cancelAsksThenDeletesTheVisitAndTheDayListDropsIt() {
        val main = logIn("agenda@mail.example", "agenda123") as MainActivity
        val day = LocalDate.now().plusDays(2)
        // Runs the services the login started, so the day list loads and caches the visit.
        runStartedServices()
        // Visit 1005 must be cached two days ahead before the cancel, or the drop could not be
        // seen.
        waitUntil("the day list to cache the visit") { main.getItemsInAddresses(day)?.bookings?.any { it.id == 1005 } == true }
        val details = openDetails(1005)
        button(details, R.string.visit_details_cancel).performClick()
        waitUntil("the cancel dialog") { ShadowDialog.getLatestDialog() != null }
        // Cancel asks first; the positive button confirms.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the visit to be cancelled") { details.isFinishing }
        // Status 1 is what a cancelled event carries in the server's data.
        assertEquals(1, server.data.event(1005).status)
        // The cancelled visit must be gone from the cached day.
        assertFalse(main.getItemsInAddresses(day)!!.bookings.any { it.id == 1005 })
        assertEquals(app.getString(R.string.toast_visit_canceled_title),
                main.findViewById<TextView>(android.support.design.R.id.snackbar_text).text.toString())
    }

    @Test
    fun aPastVisitOfTheDoctorCanBeMarkedAbsentOnlyOnce() {
        // Visit 1002 is moved to two hours ago, under the server data's lock, before the app reads
        // it.
        val event = server.data.event(1002)
        synchronized(server.data) {
            event.start = LocalDateTime.now().minusHours(2); event.end = event.start.plusMinutes(30)
        }
        logIn("agenda@mail.example", "agenda123")
        val details = openDetails(1002)
        // Cancel is not offered for a visit that has already begun.
        assertNull(buttonOrNull(details, R.string.visit_details_cancel))
        button(details, R.string.visit_details_mark_absence).performClick()
        // The absence button disappears once the absence is sent.
        waitUntil("the absence to be sent") { buttonOrNull(details, R.string.visit_details_mark_absence) == null }
        // Attendance 2 is what the server records for an absence.
        assertEquals(2, event.attendance)
        // Absent now, so it is not offered again.
        assertNull(buttonOrNull(openDetails(1002), R.string.visit_details_mark_absence))
    }

    @Test
    fun noAbsenceForAVisitThePatientBookedOrOneLongOver() {
        // Visit 1004 is moved two days back and visit 1001 two hours back; the test's name calls
        // 1001 booked by the patient.
        synchronized(server.data) {
            val old = server.data.event(1004)
            old.start = LocalDateTime.now().minusDays(2); old.end = old.start.plusMinutes(30)
            val byPatient = server.data.event(1001)
            byPatient.start = LocalDateTime.now().minusHours(2); byPatient.end = byPatient.start.plusMinutes(30)
        }
        logIn("agenda@mail.example", "agenda123")
        // Neither visit may offer absence or cancel.
        for (id in listOf(1004, 1001)) {
            val details = openDetails(id)
            assertNull(buttonOrNull(details, R.string.visit_details_mark_absence))
            assertNull(buttonOrNull(details, R.string.visit_details_cancel))
        }
    }

    @Test
    fun theReminderMessageActionOpensTheMessagesAndRemovesTheNotification() {
        logIn("agenda@mail.example", "agenda123")
        // Drains intents left by login so the next check sees only this screen's intent.
        while (nextStartedIntent() != null) continue
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posted with the visit's id, so the action can find and remove it.
        manager.notify(1005, Notification.Builder(app).setSmallIcon(R.mipmap.ic_launcher).build())
        // The message action plus the visit id as the third argument make the screen act on start.
        val intent = BookingDetailsActivityStarter.getIntent(app, booking(1005), 1005)
                .setAction(BookingDetailsActivity.actionMessage)
        // setup runs the activity through create, start and resume, so the action runs during it.
        val details = Robolectric.buildActivity(BookingDetailsActivity::class.java, intent).setup()
        assertEquals(MessagesActivity::class.java.name, nextStartedIntent()!!.component!!.className)
        // Opening the messages cleared the notification.
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
        // A rotation does not run the action again.
        details.recreate()
        assertNull(nextStartedIntent())
    }

    @Test
    fun theCancelDialogStillCancelsAfterARotation() {
        logIn("agenda@mail.example", "agenda123")
        // Drains intents left by login before the screen is opened.
        while (nextStartedIntent() != null) continue
        val controller = Robolectric.buildActivity(BookingDetailsActivity::class.java,
                BookingDetailsActivityStarter.getIntent(app, booking(1005))).setup()
        waitUntil("the details") { buttonOrNull(controller.get(), R.string.visit_details_cancel) != null }
        button(controller.get(), R.string.visit_details_cancel).performClick()
        // Recreating while the dialog shows tests that the confirmation survives a rotation.
        controller.recreate()
        // After recreate the dialog is found again through its fragment tag "confirmation".
        val dialog = (controller.get().fragmentManager.findFragmentByTag("confirmation") as DialogFragment).dialog as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the visit to be cancelled") { controller.get().isFinishing }
        assertEquals(1, server.data.event(1005).status)
    }

    @Test
    fun addToCalendarWithNoCalendarAppKeepsTheScreen() {
        logIn("agenda@mail.example", "agenda123")
        val details = openDetails(1005)
        // Starting an intent that no activity resolves now throws, as on a device without a
        // calendar app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        button(details, R.string.visit_details_add_to_calendar).performClick()
        // The screen must stay open despite the failed start.
        assertFalse(details.isFinishing)
    }

    /**
     * Reads the booking through the app's API and blocks until the first result.
     */
    private fun booking(id: Int) = GetEventApi[app].getBooking(id).toBlocking().first()

    /** Opens the details the way the app does, with a booking read through the app's API. */
    private fun openDetails(id: Int): Activity {
        // Drains intents left by earlier steps so later checks see only this screen's intents.
        while (nextStartedIntent() != null) continue
        val details = Robolectric.buildActivity(BookingDetailsActivity::class.java,
                BookingDetailsActivityStarter.getIntent(app, booking(id))).setup().get()
        // Ready when rows exist and the progress bar is hidden.
        waitUntil("the details of $id") { rows(details).isNotEmpty() && !details.findViewById<View>(R.id.progressBar).isShown }
        return details
    }

    /**
     * Uses the system zone, as a calendar intent's times would need.
     */
    private fun millis(t: LocalDateTime) = t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.detailList)

    /**
     * One string per laid-out row: its shown texts joined by single spaces.
     */
    private fun rows(a: Activity): List<String> {
        val list = list(a)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") }
    }

    /**
     * The first row whose joined text contains text; first throws if none does.
     */
    private fun rowView(a: Activity, text: String): View {
        val list = list(a)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it).joinToString(" ") }
    }

    private fun click(a: Activity, text: String) = rowView(a, text).performClick()

    /** Binds the holder of the row showing [from] to the item of the row showing [to], as a recycled row is bound; returns that row. */
    private fun bindRow(a: Activity, from: String, to: String) =
            rowView(a, from).also { list(a).bindRow(it, list(a).getChildAdapterPosition(rowView(a, to))) }

    /**
     * Exact caption match among shown buttons of laid-out rows; null lets callers assert a button
     * is absent.
     */
    private fun buttonOrNull(a: Activity, textId: Int): Button? {
        val list = list(a)
        val text = a.getString(textId)
        return (0 until list.childCount).map { list.getChildAt(it) }.flatMap { buttons(it) }.firstOrNull { it.text.toString() == text }
    }

    /**
     * Throws with the rows' texts so a missing button shows what the screen offered.
     */
    private fun button(a: Activity, textId: Int) = buttonOrNull(a, textId) ?: throw AssertionError("No button ${a.getString(textId)} in ${rows(a)}")

    /**
     * Button is checked before ViewGroup; hidden buttons are left out.
     */
    private fun buttons(v: View): List<Button> = when (v) {
        is Button -> if (v.isShown) listOf(v) else listOf()
        is ViewGroup -> (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) }
        else -> listOf()
    }

    /**
     * Buttons are TextViews, so their captions count as row text too; hidden views are left out.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.isShown) listOf(v.text.toString()) else listOf()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }

    /** Runs the services the day list starts (its day loading). */}
