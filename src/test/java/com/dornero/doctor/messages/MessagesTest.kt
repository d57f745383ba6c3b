/*
 * Drives the messages screens of both flows from start to end. After logging in, each test loads a
 * booking through the app's API and opens its details screen with the Starter intent. It then taps
 * the row showing the last message, checks the thread the messages screen lists, sends a reply,
 * and confirms the reply both in the list and on the server. rows reads each message's text and
 * works out its sender from which side of its row the bubble sits on. texts gathers every text in
 * a view tree so the last-message row can be found. The tall screen qualifier lets more rows be
 * attached, because only attached RecyclerView children are read.
 */
package com.dornero.doctor.messages

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.logIn
import com.dornero.doctor.network.api.events.GetEventApi
import com.dornero.doctor.nextStartedIntent
import com.dornero.doctor.old.model.OldBookingData
import com.dornero.doctor.old.network.api.booking.OldGetBookingByIdApi
import com.dornero.doctor.old.presentation.booking.details.OldBookingDetailsActivity
import com.dornero.doctor.old.presentation.booking.details.OldBookingDetailsActivityStarter
import com.dornero.doctor.old.presentation.messages.OldMessagesActivity
import com.dornero.doctor.old.service.OldPref
import com.dornero.doctor.openNext
import com.dornero.doctor.presentation.bookingdetails.BookingDetailsActivity
import com.dornero.doctor.presentation.bookingdetails.BookingDetailsActivityStarter
import com.dornero.doctor.presentation.messages.MessagesActivity
import com.dornero.doctor.startServer
import com.dornero.doctor.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.StandInServer

/** Messages with a patient, new flow (N13) and old flow (O11), opened from the details' last-message row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class MessagesTest {
    /**
     * Assigned in start before every test and stopped in stop.
     */
    private lateinit var server: StandInServer
    /**
     * Read on every use, so it is always the current test's application.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before fun start() { server = startServer() }
    @After fun stop() { server.stop() }

    @Test
    fun theDoctorReadsAndWritesToThePatient() {
        logIn("agenda@mail.example", "agenda123")
        // The screens the login started are discarded, not opened; the test builds the details
        // screen itself.
        while (nextStartedIntent() != null) continue
        // Loads the booking through the app's own API client, blocking on its first emitted value.
        val booking = GetEventApi[app].getBooking(1003).toBlocking().first()
        val details = Robolectric.buildActivity(BookingDetailsActivity::class.java,
                BookingDetailsActivityStarter.getIntent(app, booking)).setup().get()
        val messages = openFromTheLastMessage(details, "Dziękuję, do zobaczenia.") as MessagesActivity
        // The list loads asynchronously, so the test waits for exactly three rows; the next check
        // fixes both their order and their sides.
        waitUntil("the messages") { rows(messages).size == 3 }
        assertEquals(listOf("Dzień dobry, czy mogę przyjść 15 minut wcześniej?" to "patient", "Tak, zapraszam." to "doctor",
                "Dziękuję, do zobaczenia." to "patient"), rows(messages))

        send(messages, "Do zobaczenia jutro.")
        // The sent message must be appended as the last row, on the doctor's side.
        waitUntil("the sent message in the list") { rows(messages).size == 4 }
        assertEquals("Do zobaczenia jutro." to "doctor", rows(messages).last())
        // The new flow's server keeps messages per patient, with the doctor as sender.
        assertTrue(server.data.messagesOfPatient(501).any { it.content == "Do zobaczenia jutro." && it.sender == "doctor" })
    }

    @Test
    fun oldTheDoctorReadsAndWritesOnTheBooking() {
        logIn("doctor@mail.example", "doctor123")
        while (nextStartedIntent() != null) continue
        val doctor = OldPref.oldSavedDoctor!!
        // The address with id 11 is needed both by the old booking call and by the old details
        // model.
        val address = doctor.addresses.first { it.id == "11" }
        // The old API needs the booking id together with the doctor's id and the address id.
        val booking = OldGetBookingByIdApi[app].call("2001", doctor.id, address.id).toBlocking().first()
        val details = Robolectric.buildActivity(OldBookingDetailsActivity::class.java,
                OldBookingDetailsActivityStarter.getIntent(app, OldBookingData(booking, address, doctor))).setup().get()
        val messages = openFromTheLastMessage(details, "Proszę o wydruk wyników z poprzedniej wizyty.") as OldMessagesActivity
        waitUntil("the messages") { rows(messages).size == 1 }
        assertEquals("Proszę o wydruk wyników z poprzedniej wizyty." to "patient", rows(messages)[0])

        send(messages, "Wydruk czeka w recepcji.")
        waitUntil("the sent message in the list") { rows(messages).size == 2 }
        assertEquals("Wydruk czeka w recepcji." to "doctor", rows(messages).last())
        // The old flow's server keeps messages per event rather than per patient.
        assertTrue(server.data.messagesOfEvent(2001).any { it.content == "Wydruk czeka w recepcji." && it.sender == "doctor" })
    }

    /** Taps the details' last-message row and opens the screen it starts. */
    private fun openFromTheLastMessage(details: Activity, lastMessage: String): Activity {
        val list = details.findViewById<RecyclerView>(R.id.detailList)
        // Scans only attached children and reads them again on each call, so the row clicked is
        // the one present after the wait.
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { lastMessage in texts(it) }
        waitUntil("the last message row") { row() != null }
        row()!!.performClick()
        // Opens the screen that the row click started.
        return openNext()
    }

    private fun send(messages: Activity, text: String) {
        messages.findViewById<EditText>(R.id.messageText).setText(text)
        messages.findViewById<View>(R.id.sendMessage).performClick()
    }

    /** Each message with the side it is on: the doctor's bubble sits at the right, the patient's at the left. */
    private fun rows(messages: Activity): List<Pair<String, String>> {
        val list = messages.findViewById<RecyclerView>(R.id.recyclerView)
        // Each row must be a ViewGroup whose first child is the bubble; otherwise the cast throws.
        return (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }.map { row ->
            val bubble = row.getChildAt(0)
            // Doctor when the gap at the right edge is smaller than the one at the left: in a
            // 400-pixel row, a bubble spanning 150 to 390 leaves 10 on the right against 150 on
            // the left, so doctor.
            val side = if (row.width - bubble.right < bubble.left) "doctor" else "patient"
            row.findViewById<TextView>(R.id.message_text).text.toString() to side
        }
    }

    /**
     * Walks the view tree depth-first, so labels nested at any depth in a row count.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }
}
