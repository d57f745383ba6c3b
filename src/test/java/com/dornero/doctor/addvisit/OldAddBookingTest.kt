/*
 * Drives the old booking flow end to end under Robolectric against a StandInServer: adding from
 * the fab or from a free slot, required fields, errors, edits, moves and bookings that cannot
 * change. Each test logs the old doctor in and runs the queued OldUpdateService intents so the
 * wanted day is cached. It then pages the OldMainActivity to that day and fills
 * OldAddBookingActivity. On that form, address, date, hour and service are spinners picked by the
 * label beside them, while text fields are found by their hint. Results are checked in the
 * server's data and in oldGetItemsInAddresses, whose per-address bookings carry string ids.
 */
package com.dornero.doctor.addvisit

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.RecyclerView
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Spinner
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.bindRow
import com.dornero.doctor.logIn
import com.dornero.doctor.nextStartedIntent
import com.dornero.doctor.old.db.oldGetItemsInAddresses
import com.dornero.doctor.old.presentation.booking.add.OldAddBookingActivity
import com.dornero.doctor.old.presentation.booking.details.OldBookingDetailsActivity
import com.dornero.doctor.old.presentation.home.itemsduringday.OldItemsDuringDayFragment
import com.dornero.doctor.old.presentation.home.main.OldMainActivity
import com.dornero.doctor.old.presentation.home.update.OldUpdateService
import com.dornero.doctor.openNext
import com.dornero.doctor.startServer
import com.dornero.doctor.waitUntil
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.network.api.booking.OldSearchBookingMatchedApi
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInData
import standin.StandInServer
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/** Adding, editing and moving a booking in the old flow: O8, O9, OB4. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class OldAddBookingTest {

    /**
     * Assigned in setUp and stopped in tearDown; tests read and sometimes change its data.
     */
    private lateinit var server: StandInServer
    /**
     * Read when JUnit builds the instance for each test, so it follows the current date.
     */
    private val tomorrow = LocalDate.now().plusDays(1)

    @Before
    fun setUp() {
        // Spinners report selections as Android does (after layout, never position -1).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        server = startServer()
    }

    @After
    fun tearDown() {
        server.stop()
        // Removing the property keeps the real-spinner behaviour out of other test classes in the
        // same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    @Test
    fun aBookingAddedFromTheFabForASuggestedPatientIsOnTheServerAndTheDayList() {
        val main = dayList(tomorrow)
        // The app's current search is kept so the counting override can delegate to it.
        val search = OldSearchBookingMatchedApi[main]
        var searches = 0
        // Every search made while the form is open goes through this wrapper and is counted.
        OldSearchBookingMatchedApi.override = object : OldSearchBookingMatchedApi {
            override fun call(phrase: String, doctor: OldDoctor, address: OldAddress) = search.call(phrase, doctor, address).also { searches++ }
        }
        main.findViewById<View>(R.id.fab).performClick()
        val form = openNext() as OldAddBookingActivity
        // Place 11's first free slot tomorrow, computed from the server's hours and events.
        val slot = server.data.freeSlotsOf(11, tomorrow).first()
        // choose waits for each option to be offered, so options that appear only after an earlier
        // choice are still found.
        choose(form, R.string.settings_addresses, "Gabinet Kardiologiczny")
        // The date option text is day.month.year with two-digit day and month.
        choose(form, R.string.common_date, tomorrow.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")))
        choose(form, R.string.common_hour, slot.toString())
        choose(form, R.string.common_service_title, "Konsultacja kardiologiczna")
        // The name field bound again (as when its row rebinds) still searches once per change.
        val name = field(form, form.getString(R.string.common_name))!!
        val inner = name.parentRecycler()
        // Rebinding the row to its own position repeats what a recycled row goes through.
        inner.findContainingItemView(name)!!.let { inner.bindRow(it, inner.getChildAdapterPosition(it)) }
        name.setText("Lewan")
        // If the rebind had left a second text watcher, the one setText would search twice.
        assertEquals(1, searches)
        // Picking the first suggestion as a tap would fills the patient's other fields.
        waitUntil("the patient suggestions") { field(form, form.getString(R.string.common_name))!!.isPopupShowing }
        field(form, form.getString(R.string.common_name))!!.apply { listSelection = 0; performCompletion() }
        // The phone field's hint is the forgot_password_phone_placeholder string.
        waitUntil("the chosen patient's phone") { field(form, form.getString(R.string.forgot_password_phone_placeholder))!!.text.toString() == "+48601100200" }
        // The comment field is found by the literal hint "Comment".
        field(form, "Comment")!!.setText("Kontrola EKG")
        confirm(form)

        // The comment is unique to this test, so it identifies the new event.
        waitUntil("the booking on the server") { server.data.events.any { it.comment == "Kontrola EKG" } }
        val event = server.data.events.first { it.comment == "Kontrola EKG" }
        assertEquals(tomorrow.atTime(slot), event.start)
        assertEquals(11, event.placeId)
        // Patient 601 is the one picked from the suggestions.
        assertEquals(601, event.patientId)
        waitUntil("the snackbar") { shown(main, "Visit added") }
        // Bookings from all addresses of the day are merged; their ids are strings, so the event
        // id is converted.
        assertTrue(main.oldGetItemsInAddresses(joda(tomorrow))!!.flatMap { it.bookings }.any { it.id == event.id.toString() })
    }

    @Test
    fun aBookingAddedFromAFreeSlotOfTheDayListForANewPatient() {
        val main = dayList(tomorrow)
        val slot = server.data.freeSlotsOf(11, tomorrow).first()
        // Starting from the slot presets address, date and hour, so only the service and patient
        // fields are filled.
        tapFreeSlot(main, slot)
        val form = openNext() as OldAddBookingActivity
        choose(form, R.string.common_service_title, "Konsultacja kardiologiczna")
        field(form, form.getString(R.string.common_name))!!.setText("Zofia")
        field(form, form.getString(R.string.common_surname))!!.setText("Nowicka")
        field(form, form.getString(R.string.forgot_password_phone_placeholder))!!.setText("+48601999888")
        confirm(form)

        // No suggestion was picked, so the patient is created on the server, found here by
        // surname.
        waitUntil("the new patient on the server") { server.data.patients.any { it.lastName == "Nowicka" } }
        val patient = server.data.patients.first { it.lastName == "Nowicka" }
        assertEquals("+48601999888", patient.phone)
        assertEquals(tomorrow.atTime(slot), server.data.events.first { it.patientId == patient.id }.start)
        waitUntil("the snackbar") { shown(main, "Visit added") }
    }

    /** The second address requires the birth date: its field takes the picker's date and the visit is booked. */
    @Test
    fun aRequiredBirthDateIsPickedAndBooked() {
        // First day from tomorrow on that falls on a Tuesday, Thursday or Saturday; this day is
        // used with place 12. If tomorrow is a Sunday, it picks Tuesday.
        val day = generateSequence(tomorrow) { it.plusDays(1) }.first { it.dayOfWeek in listOf(DayOfWeek.TUESDAY, DayOfWeek.THURSDAY, DayOfWeek.SATURDAY) }
        val main = dayList(tomorrow)
        main.findViewById<View>(R.id.fab).performClick()
        val form = openNext() as OldAddBookingActivity
        choose(form, R.string.settings_addresses, "Centrum Medyczne Mokotów")
        choose(form, R.string.common_date, day.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")))
        // Place 12's first free slot on that day.
        choose(form, R.string.common_hour, server.data.freeSlotsOf(12, day).first().toString())
        choose(form, R.string.common_service_title, "Kontrola")
        field(form, form.getString(R.string.common_name))!!.setText("Zofia")
        field(form, form.getString(R.string.common_surname))!!.setText("Nowicka")
        field(form, form.getString(R.string.forgot_password_phone_placeholder))!!.setText("+48601999888")
        // The birth date is a plain view, not a text field, and opens a picker when tapped.
        val birthDate = form.findViewById<View>(R.id.booking_form_field_date_input)
        assertTrue("a required field can be filled", birthDate.isEnabled)
        birthDate.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1990, 4, 5); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // Running the main looper delivers the picker's result to the form before it is confirmed.
        shadowOf(Looper.getMainLooper()).idle()
        confirm(form)
        waitUntil("the new patient on the server") { server.data.patients.any { it.lastName == "Nowicka" } }
        // The server stores the birth date as an ISO year-month-day string.
        assertEquals("1990-05-05", server.data.patients.first { it.lastName == "Nowicka" }.birthDate)
    }

    @Test
    fun anEmptyRequiredFieldAndAServerFieldErrorShowTheirMessagesAndAddNothing() {
        val main = dayList(tomorrow)
        val slot = server.data.freeSlotsOf(11, tomorrow).first()
        tapFreeSlot(main, slot)
        val form = openNext() as OldAddBookingActivity
        choose(form, R.string.common_service_title, "Konsultacja kardiologiczna")
        field(form, form.getString(R.string.common_name))!!.setText("Zofia")
        // Taken after the form is partly filled, so any event added by either confirm would change
        // the count.
        val before = server.data.events.size
        confirm(form)
        // The missing surname must show its message on the surname layout before the form tries
        // the server.
        waitUntil("the required message") { layout(form, form.getString(R.string.common_surname))!!.error != null }
        assertEquals(form.getString(R.string.add_visit_field_required), layout(form, form.getString(R.string.common_surname))!!.error)

        field(form, form.getString(R.string.common_surname))!!.setText("Nowicka")
        // Both the surname and the e-mail are filled, so the second confirm reaches the server.
        field(form, form.getString(R.string.settings_email))!!.setText("zofia@nowhere")
        confirm(form)
        waitUntil("the server's e-mail error") { layout(form, form.getString(R.string.settings_email))!!.error != null }
        // The expected message is add_visit_invalid_email, shown on the e-mail layout.
        assertEquals(form.getString(R.string.add_visit_invalid_email), layout(form, form.getString(R.string.settings_email))!!.error)
        assertEquals(before, server.data.events.size)
        // Drains all started intents, failing if any returned to the day list; the loop breaks
        // when none are left.
        while (true) assertFalse((nextStartedIntent() ?: break).component?.className == OldMainActivity::class.java.name)
    }

    @Test
    fun aCommentChangeAndAMoveReachTheServerAndTheDayList() {
        // The day two days ahead holds the booking to edit.
        val day = LocalDate.now().plusDays(2)
        val main = dayList(day)
        // The form opens prefilled from the booking found on that day.
        val form = editForm(main, "Adam Wójcik")
        field(form, "Comment")!!.setText("Proszę o wyniki")
        confirm(form)
        waitUntil("the comment on the server") { server.data.event(2005).comment == "Proszę o wyniki" }
        // Saving returns to the day list; the wait also takes that intent off the queue.
        waitUntil("the day list again") { nextStartedIntent()?.component?.className == OldMainActivity::class.java.name }

        // The form is opened again from the same main activity, on the same day.
        val move = editForm(main, "Adam Wójcik")
        // A free slot at place 11 tomorrow is the target, so the move crosses days.
        val slot = server.data.freeSlotsOf(11, tomorrow).first()
        choose(move, R.string.common_date, tomorrow.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")))
        choose(move, R.string.common_hour, slot.toString())
        confirm(move)
        waitUntil("the move on the server") { server.data.event(2005).start == tomorrow.atTime(slot) }
        // The moved booking must be added to tomorrow's cache and also removed from the original
        // day's cache.
        waitUntil("the booking moved between the days' caches") {
            main.oldGetItemsInAddresses(joda(tomorrow))!!.flatMap { it.bookings }.any { it.id == "2005" }
                    && main.oldGetItemsInAddresses(joda(day))!!.flatMap { it.bookings }.none { it.id == "2005" }
        }
    }

    /** Only the comment changes: no move is sent, so a move the server would refuse (the time now overlaps another visit) is never asked for. */
    @Test
    fun aCommentOnlyEditSendsNoMove() {
        // The booking to edit is cached on the day two days ahead.
        val main = dayList(LocalDate.now().plusDays(2))
        val form = editForm(main, "Adam Wójcik")
        // Locked on the data, as the server's thread reads it too; changing it after the form
        // opened leaves the form unaware.
        synchronized(server.data) {
            val visit = server.data.event(2005)
            // A new event at the same place and times now overlaps visit 2005, so a move to its
            // own time would clash.
            server.data.events.add(StandInData.Event().apply { id = server.data.nextId(); placeId = 11; patientId = 601; serviceId = 31; start = visit.start; end = visit.end })
        }
        field(form, "Comment")!!.setText("Tylko komentarz")
        confirm(form)
        // Saving still returns to the day list, so nothing was refused.
        waitUntil("the day list again") { nextStartedIntent()?.component?.className == OldMainActivity::class.java.name }
        assertEquals("Tylko komentarz", server.data.event(2005).comment)
        // The cached booking of that day must carry the new comment.
        waitUntil("the edit in the day's cache") { main.oldGetItemsInAddresses(joda(LocalDate.now().plusDays(2)))!!.flatMap { it.bookings }.any { it.comment == "Tylko komentarz" } }
    }

    @Test
    fun aBookingWithoutEditOrMoveLinksOffersNoChange() {
        // A past day, whose booking has no edit or move link.
        val yesterday = LocalDate.now().minusDays(1)
        // The day list pages back to yesterday, whose booking comes from the server's data.
        val main = dayList(yesterday)
        waitUntil("yesterday's booking") { row(main, R.id.cardView) { text(it).contains("Katarzyna Lewandowska") } != null }
        row(main, R.id.cardView) { text(it).contains("Katarzyna Lewandowska") }!!.performClick()
        val details = openNext() as OldBookingDetailsActivity
        details.findViewById<View>(R.id.fab).performClick()
        // Tapping the fab hides it instead of opening a form.
        assertFalse(details.findViewById<View>(R.id.fab).isShown)
        // No started intent may open the booking form; the loop stops when the queue is empty.
        while (true) assertFalse((nextStartedIntent() ?: break).component?.className == OldAddBookingActivity::class.java.name)
    }

    // ------------------------------------------------------------------------------- helpers

    private fun joda(day: LocalDate) = org.joda.time.LocalDate(day.toString())

    /** Logs the old doctor in, loads the day list as the update service does and pages to [day]. */
    private fun dayList(day: LocalDate): OldMainActivity {
        // Credentials of the old doctor in the server's data; the cast fails if login lands
        // elsewhere.
        val main = logIn("doctor@mail.example", "doctor123") as OldMainActivity
        // Drains every started service and runs only OldUpdateService intents, synchronously
        // through handleIntent, including ones started while handling.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedService ?: break
            if (intent.component?.className == OldUpdateService::class.java.name)
                Robolectric.buildIntentService(OldUpdateService::class.java, intent).create().handleIntent()
        }
        // The day must be cached before paging, or the page would have nothing to show.
        waitUntil("the day in the cache") { main.oldGetItemsInAddresses(joda(day)) != null }
        main.changeDay(joda(day))
        waitUntil("the day on the day list") { main.currentDay == joda(day) }
        return main
    }

    /** Taps the free slot at [time] on the day list, opening its run of free slots first. */
    private fun tapFreeSlot(main: OldMainActivity, time: LocalTime) {
        // Waits for any card, which shows that the day's rows are loaded.
        waitUntil("the day's rows") { row(main, R.id.cardView) { true } != null }
        // A slot-count row, when present, is tapped to open its run of free slots; the ?. skips it
        // when absent.
        row(main, R.id.bookings_slots_slot_number) { true }?.performClick()
        // Free-slot rows have an undo view and text that starts with the slot time.
        waitUntil("the free slot on the day list") { row(main, R.id.undo) { text(it).startsWith(time.toString()) } != null }
        row(main, R.id.undo) { text(it).startsWith(time.toString()) }!!.performClick()
    }

    /** Opens the booking's details from the day list and taps its edit button. */
    private fun editForm(main: OldMainActivity, patient: String): OldAddBookingActivity {
        // The card is found by the patient's name anywhere in its text.
        waitUntil("the booking of $patient") { row(main, R.id.cardView) { text(it).contains(patient) } != null }
        row(main, R.id.cardView) { text(it).contains(patient) }!!.performClick()
        val details = openNext() as OldBookingDetailsActivity
        // On the details screen the fab opens the edit form.
        details.findViewById<View>(R.id.fab).performClick()
        val form = openNext() as OldAddBookingActivity
        // Keeps polling while the surname field is missing or still empty.
        waitUntil("the filled form") { field(form, form.getString(R.string.common_surname))?.text?.isNotEmpty() == true }
        return form
    }

    /**
     * Walks up parents until a RecyclerView; the view must be inside one, since the climb casts
     * each parent to View.
     */
    private fun View.parentRecycler(): RecyclerView = parent as? RecyclerView ?: (parent as View).parentRecycler()

    /**
     * Lazy depth-first walk that yields the view first, then each child subtree in child order.
     */
    private fun all(view: View): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(all(view.getChildAt(i)))
    }

    /**
     * Texts of all TextViews in the subtree, hidden ones included, joined by single spaces.
     */
    private fun text(view: View): String = all(view).filterIsInstance<TextView>().joinToString(" ") { it.text }

    /**
     * Matches the hint text exactly; null until such a layout exists, so callers can poll.
     */
    private fun layout(activity: Activity, hint: String): TextInputLayout? =
            all(activity.window.decorView).filterIsInstance<TextInputLayout>().firstOrNull { it.hint == hint }

    /**
     * The first AutoCompleteTextView in the layout; first() throws if it holds none.
     */
    private fun field(activity: Activity, hint: String): AutoCompleteTextView? =
            layout(activity, hint)?.let { all(it).filterIsInstance<AutoCompleteTextView>().first() }

    /** Picks the option that starts with [option] in the select field labelled [label], once it offers it. */
    private fun choose(activity: Activity, label: Int, option: String) {
        // Looked up again on each call, since rows can be rebound. The label must be a shown
        // TextView, and its spinner must sit in the same parent's subtree.
        fun spinner() = all(activity.window.decorView).filterIsInstance<TextView>()
                .firstOrNull { it.text == activity.getString(label) && it.isShown }
                ?.let { all(it.parent as View).filterIsInstance<Spinner>().firstOrNull() }
        // A prefix match, so an option whose text continues after the wanted value still matches;
        // null if none does.
        fun index(s: Spinner) = (0 until s.count).firstOrNull { text(s.adapter.getView(it, null, s)).startsWith(option) }
        // Waits until the spinner is shown and offers the option, since options can load after
        // earlier choices.
        waitUntil("the option $option") { spinner()?.let { it.isShown && index(it) != null } == true }
        val s = spinner()!!
        s.setSelection(index(s)!!)
        // With real spinner selection, the selected view updates after layout, so the choice is
        // awaited.
        waitUntil("$option chosen") { spinner()?.selectedView?.let(::text)?.startsWith(option) == true }
    }

    private fun confirm(activity: Activity) {
        val menu = activity.findViewById<android.support.v7.widget.Toolbar>(R.id.toolbar).menu
        // The first toolbar menu item is the form's add or save action; flags 0 performs it as a
        // tap.
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
    }

    /**
     * Exact text match on any TextView in the window, which is how the snackbar is detected.
     */
    private fun shown(activity: Activity, text: String) =
            all(activity.window.decorView).filterIsInstance<TextView>().any { it.text.toString() == text }

    /** A row of the day list's current page that has a view [id] and passes [test]. */
    private fun row(main: OldMainActivity, id: Int, test: (View) -> Boolean): View? {
        // Null until the current day's fragment and its view exist; other day fragments are
        // skipped.
        val page = main.supportFragmentManager.fragments.filterIsInstance<OldItemsDuringDayFragment>()
                .firstOrNull { it.days.list == listOf(main.currentDay) }?.view ?: return null
        // Only direct RecyclerView children are rows. For a card id the card itself is returned,
        // so a tap reaches the card rather than the row around it.
        return all(page).firstOrNull { it.parent is RecyclerView && it.findViewById<View>(id) != null && test(it) }
                ?.let { if (id == R.id.cardView) it.findViewById(id) else it }
    }

    private fun StandInData.freeSlotsOf(placeId: Int, day: LocalDate): List<LocalTime> {
        // Steps through each opening interval of the weekday in quantum steps that end no later
        // than the close. A step is kept when no event that is not cancelled overlaps it at this
        // place or at any place of type 1.
        val place = place(placeId)
        val out = ArrayList<LocalTime>()
        for (hours in place.hours[day.dayOfWeek].orEmpty()) {
            var t = day.atTime(hours[0])
            while (!t.plusMinutes(place.quantum.toLong()).isAfter(day.atTime(hours[1]))) {
                val end = t.plusMinutes(place.quantum.toLong())
                // Half-open overlap: an event ending exactly at the step's start does not block
                // it. For example, an event ending at 10:00 still leaves a 10:00 step free.
                if (events.none { !it.cancelled() && it.start.isBefore(end) && it.end.isAfter(t)
                                && (it.placeId == placeId || place(it.placeId).type == 1) }) out.add(t.toLocalTime())
                t = end
            }
        }
        return out
    }
}
