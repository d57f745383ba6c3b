package com.dornero.doctor.bookingdetails

import com.dornero.doctor.runStartedServices
import android.app.Activity
import android.app.AlertDialog
import android.app.Service
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.dornero.doctor.R
import com.dornero.doctor.bindRow
import com.dornero.doctor.logIn
import com.dornero.doctor.nextStartedIntent
import com.dornero.doctor.old.db.oldGetItemsInAddresses
import com.dornero.doctor.old.model.OldBookingData
import com.dornero.doctor.old.network.api.booking.OldGetBookingByIdApi
import com.dornero.doctor.old.presentation.booking.details.OldBookingDetailsActivity
import com.dornero.doctor.old.presentation.booking.details.OldBookingDetailsActivityStarter
import com.dornero.doctor.old.presentation.home.main.OldMainActivity
import com.dornero.doctor.old.presentation.messages.OldMessagesActivity
import com.dornero.doctor.old.presentation.reminder.OldPatientReminderDialog
import com.dornero.doctor.old.service.OldPref
import com.dornero.doctor.startServer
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

/** Booking details of the old flow: O10. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class OldBookingDetailsTest {
    /**
     * Set in start before each test and stopped in stop after it; server.data is both the fixture
     * that tests edit and the record that they assert on.
     */
    private lateinit var server: StandInServer
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before fun start() { server = startServer() }
    @After fun stop() { server.stop() }

    @Test
    fun showsTheVisitWithItsExtraFieldsAndItsActionsSendTheirIntents() {
        logIn("doctor@mail.example", "doctor123")
        // The address id must be one of the logged-in doctor's addresses, or first in openDetails
        // throws.
        val details = openDetails(2005, 11)
        val event = server.data.event(2005)
        assertEquals("Adam Wójcik", details.findViewById<TextView>(R.id.nameSurname).text.toString())
        // The extra fields load after the first rows, so the test waits for the patient-status
        // question before it takes a snapshot of the rows.
        waitUntil("the extra fields") { rows(details).any { app.getString(R.string.booking_more_patent_can_book_question) in it } }
        val rows = rows(details)
        for (shown in listOf("adam.wojcik@mail.example", "+48601200300", "Konsultacja kardiologiczna", "200",
                "Gabinet Kardiologiczny", "Marszałkowska 10, 00-001, Warszawa", "1969",
                app.getString(R.string.send_message_title), app.getString(R.string.booking_more_patent_can_book_yes_multiple_times)))
            // Each check is a substring match against one row's joined text, so a value passes
            // while it shares a row with its label; on failure the message lists every row.
            assertTrue("$shown in $rows", rows.any { shown in it })

        click(details, "adam.wojcik@mail.example")
        nextStartedIntent()!!.let { assertEquals(Intent.ACTION_SENDTO, it.action); assertEquals("mailto:adam.wojcik@mail.example", it.dataString) }
        click(details, "+48601200300")
        nextStartedIntent()!!.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:+48601200300", it.dataString) }
        button(details, R.string.visit_details_add_to_calendar).performClick()
        nextStartedIntent()!!.let {
            assertEquals(Intent.ACTION_EDIT, it.action)
            // Both times go through millis in the default zone; a missing extra gives the default
            // 0 and fails.
            assertEquals(millis(event.start), it.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
            assertEquals(millis(event.end), it.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
            assertEquals("Konsultacja kardiologiczna - Adam Wójcik", it.getStringExtra(CalendarContract.Events.TITLE))
        }
        click(details, app.getString(R.string.send_message_title))
        // Only the target class is compared, not the extras.
        assertEquals(OldMessagesActivity::class.java.name, nextStartedIntent()!!.component!!.className)
        // A row bound to a detail without an action, as a recycled row is, takes no tap.
        bindRow(details, "adam.wojcik@mail.example", to = "Konsultacja kardiologiczna").performClick()
        // Every intent started earlier was already taken, so any intent here would come from the
        // rebound row.
        assertNull(nextStartedIntent())
    }

    @Test
    fun cancelAsksThenDeletesTheVisitAndTheDayListDropsIt() {
        // logIn returns the started activity, which here must be the main screen or the cast
        // throws.
        val main = logIn("doctor@mail.example", "doctor123") as OldMainActivity
        val day = LocalDate.now().plusDays(1)
        runStartedServices()
        // The day list may return null before it is cached, hence the safe call and == true.
        waitUntil("the day list to cache the visit") { main.oldGetItemsInAddresses(day)?.any { a -> a.bookings.any { it.id == "2004" } } == true }
        // Booking 2004 belongs to address 12; address 11's slots are taken before the cancel so
        // that they can be compared after it.
        val otherAddressSlots = main.oldGetItemsInAddresses(day)!!.first { it.address.id == "11" }.slots
        val details = openDetails(2004, 12)
        button(details, R.string.visit_details_cancel).performClick()
        // getLatestDialog stays null until a dialog has been shown.
        waitUntil("the cancel dialog") { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the visit to be cancelled") { details.isFinishing }
        assertEquals(1, server.data.event(2004).status)
        // The cached day list, not only the server, has to lose the booking.
        assertFalse(main.oldGetItemsInAddresses(day)!!.any { a -> a.bookings.any { it.id == "2004" } })
        // The freed time comes back as a slot of the visit's own address only.
        assertEquals(otherAddressSlots, main.oldGetItemsInAddresses(day)!!.first { it.address.id == "11" }.slots)
        assertEquals(app.getString(R.string.toast_visit_canceled_title),
                main.findViewById<TextView>(android.support.design.R.id.snackbar_text).text.toString())
    }

    @Test
    fun aPastVisitThePatientBookedCanBeMarkedAbsent() {
        logIn("doctor@mail.example", "doctor123")
        val details = openDetails(2003, 11)
        // Booking 2003 is a past visit, and no cancel button is offered for it.
        assertNull(buttonOrNull(details, R.string.visit_details_cancel))
        button(details, R.string.visit_details_mark_absence).performClick()
        // The button going away is the signal that the request is done.
        waitUntil("the absence to be sent") { buttonOrNull(details, R.string.visit_details_mark_absence) == null }
        assertEquals(2, server.data.event(2003).attendance)
        // Absent now, so it is not offered again.
        assertNull(buttonOrNull(openDetails(2003, 11), R.string.visit_details_mark_absence))
    }

    @Test
    fun noAbsenceNorPatientStatusForAVisitTheDoctorBooked() {
        // Both times change while the data's lock is held, so a reader that takes the same lock
        // sees both new values or neither.
        synchronized(server.data) {
            val e = server.data.event(2002)
            // The visit becomes one day old and 30 minutes long, so it is past like 2003.
            e.start = LocalDateTime.now().minusDays(1); e.end = e.start.plusMinutes(30)
        }
        logIn("doctor@mail.example", "doctor123")
        val details = openDetails(2002, 11)
        // Waiting for the visit's note text shows that the extra fields have loaded, so the
        // missing question below is not just early.
        waitUntil("the extra fields") { rows(details).any { "Proszę zabrać listę przyjmowanych leków." in it } }
        assertNull(buttonOrNull(details, R.string.visit_details_mark_absence))
        assertFalse(rows(details).any { app.getString(R.string.booking_more_patent_can_book_question) in it })
    }

    @Test
    fun thePatientStatusIsChosenInADialogAndSetOnTheServer() {
        logIn("doctor@mail.example", "doctor123")
        val details = openDetails(2004, 12)
        val question = app.getString(R.string.booking_more_patent_can_book_question)
        waitUntil("the patient status") { rows(details).any { question in it } }
        // Before the change, the status row shows the "no" answer.
        assertTrue(rows(details).any { question in it && app.getString(R.string.booking_more_patent_can_book_no) in it })
        click(details, question)
        waitUntil("the status dialog") { ShadowDialog.getLatestDialog() is MaterialDialog }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // The options are found by their text in the dialog's RecyclerView, not by position.
        val options = dialog.recyclerView
        (0 until options.childCount).map { options.getChildAt(it) }
                .first { app.getString(R.string.booking_more_patent_can_book_yes_multiple_times) in texts(it) }.performClick()
        val trusted = app.getString(R.string.booking_more_patent_can_book_yes_multiple_times)
        waitUntil("the new status on the screen") { rows(details).any { question in it && trusted in it } }
        // The server must store the status string for the patient of this visit.
        assertEquals("trusted", server.data.patient(603).status)
    }

    @Test
    fun aReminderForThePatientIsSetWithADateAndRemoved() {
        logIn("doctor@mail.example", "doctor123")
        val details = openDetails(2004, 12)
        val add = app.getString(R.string.visit_details_add_reminder)
        waitUntil("the reminder row") { rows(details).any { add in it } }
        // The tap goes to the row's detailView, not to the row itself.
        rowView(details, add).findViewById<View>(R.id.detailView).performClick()
        waitUntil("the date dialog") { ShadowDialog.getLatestDialog() is OldPatientReminderDialog }
        val dialog = ShadowDialog.getLatestDialog()
        val nextWeek = LocalDate.now().plusDays(7)
        // The first child of firstIcon is expected to pick the date seven days ahead; the server
        // check below confirms it.
        dialog.findViewById<ViewGroup>(R.id.firstIcon).getChildAt(0).performClick()
        // This uses the same Joda pattern as the screen; the output depends on the default locale.
        val shown = nextWeek.toString("EEEE, d MMMM yyyy")
        waitUntil("the reminder on the screen") { rows(details).any { shown in it } }
        // The server keeps a java.time date while the screen uses Joda, so the two are compared
        // separately.
        assertEquals(java.time.LocalDate.now().plusDays(7), server.data.event(2004).reminder)
        // Bound again (as on scrolling back), the row still shows the reminder.
        bindRow(details, shown, to = shown)
        assertTrue(rows(details).any { shown in it })

        val row = rowView(details, shown)
        // The cancel button inside the reminder row removes the reminder.
        row.findViewById<View>(R.id.booking_details_view_cancel_button).performClick()
        // The add row coming back is the sign that the removal finished.
        waitUntil("the reminder to be removed") { rows(details).any { add in it } }
        assertNull(server.data.event(2004).reminder)
    }

    /** Opens the details the way the day list does, with a booking read through the app's API. */
    private fun openDetails(id: Int, addressId: Int): Activity {
        // Drains the started intents so later nextStartedIntent calls see only intents from this
        // screen.
        while (nextStartedIntent() != null) continue
        // Set by logIn; !! throws when no doctor is saved.
        val doctor = OldPref.oldSavedDoctor!!
        val address = doctor.addresses.first { it.id == addressId.toString() }
        // Blocks on the first emitted booking, so an API error fails the test here.
        val booking = OldGetBookingByIdApi[app].call(id.toString(), doctor.id, address.id).toBlocking().first()
        val details = Robolectric.buildActivity(OldBookingDetailsActivity::class.java,
                OldBookingDetailsActivityStarter.getIntent(app, OldBookingData(booking, address, doctor))).setup().get()
        // The screen is ready once the list has rows and the progress bar is hidden.
        waitUntil("the details of $id") { rows(details).isNotEmpty() && !details.findViewById<View>(R.id.progressBar).isShown }
        return details
    }

    /**
     * Converts a local date-time to epoch millis in the default zone, e.g. for the calendar
     * extras.
     */
    private fun millis(t: LocalDateTime) = t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.detailList)

    private fun rows(a: Activity): List<String> {
        val list = list(a)
        // One string per attached row, made of its shown texts joined by spaces.
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") }
    }

    private fun rowView(a: Activity, text: String): View {
        val list = list(a)
        // Matching is by substring, and the first match wins; when no row matches, first throws
        // NoSuchElementException.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it).joinToString(" ") }
    }

    private fun click(a: Activity, text: String) = rowView(a, text).performClick()

    /** Binds the holder of the row showing [from] to the item of the row showing [to], as a recycled row is bound; returns that row. */
    private fun bindRow(a: Activity, from: String, to: String) =
            rowView(a, from).also { list(a).bindRow(it, list(a).getChildAdapterPosition(rowView(a, to))) }

    private fun buttonOrNull(a: Activity, textId: Int): Button? {
        val list = list(a)
        val text = a.getString(textId)
        // Button text must match exactly, unlike row text, which is matched by substring.
        return (0 until list.childCount).map { list.getChildAt(it) }.flatMap { buttons(it) }.firstOrNull { it.text.toString() == text }
    }

    /**
     * On failure the error lists all rows, to show what the screen held instead.
     */
    private fun button(a: Activity, textId: Int) = buttonOrNull(a, textId) ?: throw AssertionError("No button ${a.getString(textId)} in ${rows(a)}")

    /**
     * Hidden buttons are dropped, so a button that is only hidden counts as absent, as with the
     * absence button.
     */
    private fun buttons(v: View): List<Button> = when (v) {
        is Button -> if (v.isShown) listOf(v) else listOf()
        is ViewGroup -> (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) }
        else -> listOf()
    }

    /**
     * Button is a TextView, so button labels are included in the row texts.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.isShown) listOf(v.text.toString()) else listOf()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }

    /** Runs the services the day list starts (its day loading). */}
