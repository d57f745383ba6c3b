/*
 * Drives the agenda flow of adding, editing and moving a visit end to end under Robolectric,
 * against a StandInServer started before each test and stopped after it. Each test logs the agenda
 * doctor in and runs the queued update services so tomorrow's day is cached. It then pages the
 * main activity to that day and walks the screens by tapping views found through recursive
 * searches of the view tree. Form fields are found by their TextInputLayout hint rather than by
 * id. Results are checked twice: in the server's data, read directly, and in the main activity's
 * cached day.
 */
package com.dornero.doctor.addvisit

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Spinner
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.bindRow
import com.dornero.doctor.db.getItemsInAddresses
import com.dornero.doctor.logIn
import com.dornero.doctor.nextStartedIntent
import com.dornero.doctor.openNext
import com.dornero.doctor.presentation.addvisit.address.ChooseAddressActivity
import com.dornero.doctor.presentation.addvisit.datetime.ChooseSlotActivity
import com.dornero.doctor.presentation.addvisit.details.FillDetailsActivity
import com.dornero.doctor.presentation.home.itemsduringday.ItemsDuringDayFragment
import com.dornero.doctor.presentation.home.main.MainActivity
import com.dornero.doctor.presentation.home.update.UpdateService
import com.dornero.doctor.startServer
import com.dornero.doctor.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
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
import standin.StandInData
import standin.StandInServer
import java.time.LocalDate
import java.time.LocalTime

/** Adding, editing and moving a visit in the new (agenda) flow: N10, N12, B4. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class AddVisitTest {

    /**
     * Assigned in setUp and stopped in tearDown; tests read its data and sometimes change it
     * directly.
     */
    private lateinit var server: StandInServer
    /**
     * JUnit builds a new instance for each test, so each test takes tomorrow from the current date
     * at construction.
     */
    private val tomorrow = LocalDate.now().plusDays(1)

    @Before
    fun setUp() {
        // Spinners report selections as Android does (after layout, never position -1).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // The server must run before any test logs in, since logging in and the update services
        // talk to it.
        server = startServer()
    }

    @After
    fun tearDown() {
        server.stop()
        // Clearing the property keeps the real-spinner behaviour from carrying over to other test
        // classes that run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    @Test
    fun aVisitAddedFromTheFabForASuggestedPatientIsOnTheServerAndTheDayList() {
        // On return, tomorrow is cached and shown, and the main activity stays alive so its
        // snackbar and cache can be checked after the flow.
        val main = dayListOnTomorrow()
        main.findViewById<View>(R.id.fab).performClick()
        // openNext yields the activity just started; the cast fails the test if a different screen
        // opened.
        val addresses = openNext() as ChooseAddressActivity
        // The address rows load asynchronously; the wait needs exactly two rows before one is
        // picked by its text.
        waitUntil("the address list") { rows(addresses).size == 2 }
        rows(addresses).first { text(it).contains("Gabinet Centrum") }.performClick()
        val slots = openNext() as ChooseSlotActivity
        // The expected slot comes from the server's hours and events, so no time is hardcoded. For
        // example, hours 08:00–10:00 with a 30-minute quantum and a visit at 08:30 give 08:00
        // first.
        val slotTime = server.data.freeSlotsOf(1, tomorrow).first()
        // Rows are matched by exact text against LocalTime.toString(), which prints "HH:mm" when
        // seconds are zero.
        waitUntil("tomorrow's slots") { rows(slots).any { text(it) == slotTime.toString() } }
        // The booked 08:30 row bound to a free slot, as a recycled row is, is drawn free.
        val recycled = rows(slots).first { text(it) == "08:30" }
        // The booked row is rebound in place to the free slot's adapter position, the way
        // RecyclerView reuses a holder.
        val list = slots.findViewById<RecyclerView>(R.id.recycler)
        list.bindRow(recycled, list.getChildAdapterPosition(rows(slots).first { text(it) == slotTime.toString() }))
        // The slot view's GradientDrawable must now carry the free colour; a binding that only
        // painted booked slots would leave the old colour.
        assertEquals(slots.getColor(R.color.slot_free), (recycled.findViewById<View>(R.id.slot).background as GradientDrawable).color!!.defaultColor)
        rows(slots).first { text(it) == slotTime.toString() }.performClick()
        val form = openNext() as FillDetailsActivity
        // The form appears only once its fields exist, so the name field's layout serves as the
        // readiness signal.
        waitUntil("the form") { field(form, R.string.common_name) != null }
        chooseService(form, "Konsultacja internistyczna")
        field(form, R.string.common_name)!!.setText("Kowal")
        waitUntil("the patient suggestions") { field(form, R.string.common_name)!!.isPopupShowing }
        // Typing opens the suggestion popup; selecting index 0 and completing picks the first
        // suggested patient as a tap would.
        field(form, R.string.common_name)!!.apply { listSelection = 0; performCompletion() }
        // Choosing a suggested patient fills the phone, which proves the suggestion carried the
        // patient's data into the form.
        waitUntil("the chosen patient's phone") { field(form, R.string.common_phone)!!.text.toString() == "+48600100200" }
        field(form, R.string.visit_details_comment)!!.setText("Pierwsza wizyta")
        confirm(form)

        // The comment is unique to this test, so it identifies the created event among the
        // server's events.
        waitUntil("the visit on the server") { server.data.events.any { it.comment == "Pierwsza wizyta" } }
        val event = server.data.events.first { it.comment == "Pierwsza wizyta" }
        assertEquals(tomorrow.atTime(slotTime), event.start)
        // Place 1 is the place whose free slots were computed above.
        assertEquals(1, event.placeId)
        assertEquals(501, event.patientId)
        waitUntil("the snackbar") { shown(main, "Visit added") }
        // After saving, the form starts the main activity again.
        assertEquals(MainActivity::class.java.name, nextStartedIntent()!!.component!!.className)
        // The cache is keyed by Joda LocalDate; the java.time date converts through its ISO
        // string.
        assertTrue(main.getItemsInAddresses(org.joda.time.LocalDate(tomorrow.toString()))!!.bookings.any { it.id == event.id })
    }

    @Test
    fun aVisitAddedFromAFreeSlotOfTheDayListForANewPatient() {
        val main = dayListOnTomorrow()
        val slotTime = server.data.freeSlotsOf(1, tomorrow).first()
        // Polled because the day list fills asynchronously; slotRow returns null until the row is
        // laid out.
        waitUntil("the free slot on the day list") { slotRow(main, slotTime) != null }
        slotRow(main, slotTime)!!.performClick()
        val form = openNext() as FillDetailsActivity
        // Starting from a free slot skips address and slot choice, so the form is next; the
        // surname field marks it ready.
        waitUntil("the form") { field(form, R.string.common_surname) != null }
        chooseService(form, "USG jamy brzusznej")
        field(form, R.string.common_name)!!.setText("Zofia")
        field(form, R.string.common_surname)!!.setText("Nowicka")
        field(form, R.string.common_phone)!!.setText("+48600999888")
        confirm(form)

        // No suggestion was chosen, so saving must create the patient first; it is found by
        // surname.
        waitUntil("the new patient on the server") { server.data.patients.any { it.lastName == "Nowicka" } }
        val patient = server.data.patients.first { it.lastName == "Nowicka" }
        assertEquals("+48600999888", patient.phone)
        // The event is matched by the new patient's id, so it is the visit booked for that
        // patient.
        waitUntil("the visit on the server") { server.data.events.any { it.patientId == patient.id } }
        assertEquals(tomorrow.atTime(slotTime), server.data.events.first { it.patientId == patient.id }.start)
        waitUntil("the snackbar") { shown(main, "Visit added") }
    }

    @Test
    fun anEmptyRequiredNameShowsItsMessageAndAddsNothing() {
        val main = dayListOnTomorrow()
        val slotTime = server.data.freeSlotsOf(1, tomorrow).first()
        waitUntil("the free slot on the day list") { slotRow(main, slotTime) != null }
        slotRow(main, slotTime)!!.performClick()
        val form = openNext() as FillDetailsActivity
        waitUntil("the form") { field(form, R.string.common_surname) != null }
        chooseService(form, "USG jamy brzusznej")
        field(form, R.string.common_surname)!!.setText("Nowicka")
        // Taken after the form is filled, so any event added by confirm would raise the count.
        val before = server.data.events.size
        confirm(form)

        waitUntil("the form to settle") { true }
        // The error sits on the name field's TextInputLayout, looked up by the same hint as the
        // field.
        assertEquals(form.getString(R.string.add_visit_field_required), layout(form, R.string.common_name)!!.error)
        assertEquals(before, server.data.events.size)
        // No activity started means the form stayed open rather than returning to the day list.
        assertNull(nextStartedIntent())
    }

    @Test
    fun aCommentChangeAndAMoveReachTheServerAndTheDayList() {
        val main = dayListOnTomorrow()
        // Joda form of tomorrow, the key of the main activity's day cache.
        val day = org.joda.time.LocalDate(tomorrow.toString())
        val form = editForm(main, "Tomasz Zieliński")
        // The edit form opens prefilled from the visit, including the patient's phone.
        assertEquals("+48600300400", field(form, R.string.common_phone)!!.text.toString())
        field(form, R.string.visit_details_comment)!!.setText("Na czczo")
        confirm(form)
        waitUntil("the comment on the server") { server.data.event(1004).comment == "Na czczo" }
        // The edit must reach the day's cache too; single also requires that the visit appears
        // only once there.
        waitUntil("the comment in the day's cache") { main.getItemsInAddresses(day)!!.bookings.single { it.id == 1004 }.comment == "Na czczo" }

        // Any slot the visit itself occupies at place 1 is excluded, since freeSlotsOf skips slots
        // overlapped by events that are not cancelled.
        val slotTime = server.data.freeSlotsOf(1, tomorrow).last()
        // The edit form is opened again, and its slot row is found by the add_visit_slot label to
        // open the slot chooser.
        rows(editForm(main, "Tomasz Zieliński")).first { text(it).contains(form.getString(R.string.add_visit_slot)) }.performClick()
        val slots = openNext() as ChooseSlotActivity
        waitUntil("tomorrow's slots") { rows(slots).any { text(it) == slotTime.toString() } }
        rows(slots).first { text(it) == slotTime.toString() }.performClick()
        // Choosing a slot returns to a details form, which must be confirmed to send the move.
        val moved = openNext() as FillDetailsActivity
        waitUntil("the form") { field(moved, R.string.common_name) != null }
        confirm(moved)
        waitUntil("the move on the server") { server.data.event(1004).start == tomorrow.atTime(slotTime) }
        // The cached visit must show the new time; Joda LocalTime is parsed from the same "HH:mm"
        // text.
        waitUntil("the moved visit in the day's cache") {
            main.getItemsInAddresses(day)!!.bookings.single { it.id == 1004 }.start.toLocalTime() == org.joda.time.LocalTime(slotTime.toString())
        }
    }

    /** An edit from the details keeps the visit's patient: the new phone lands on that patient, no second one is made. */
    @Test
    fun anEditKeepsTheVisitsPatient() {
        val form = editForm(dayListOnTomorrow(), "Tomasz Zieliński")
        field(form, R.string.common_phone)!!.setText("+48600999000")
        confirm(form)
        // The wait ends once any patient carries the new phone; the next lines check that it is
        // the visit's own patient.
        waitUntil("the new phone on the server") { server.data.patients.any { it.phone == "+48600999000" } }
        // The visit still points to patient 503, so no second patient replaced it.
        assertEquals(503, server.data.event(1004).patientId)
        assertEquals("+48600999000", server.data.patient(503).phone)
    }

    // ------------------------------------------------------------------------------- helpers

    /** Opens the visit's details from the day list and taps its edit button. */
    private fun editForm(main: MainActivity, patient: String): FillDetailsActivity {
        // Several day fragments can be held by the fragment manager; only the one whose days list
        // is exactly the current day is searched.
        val page = main.supportFragmentManager.fragments.filterIsInstance<ItemsDuringDayFragment>()
                .first { it.days.list == listOf(main.currentDay) }.view!!
        // The card is matched by its id plus the patient's name anywhere in its text.
        waitUntil("the visit of $patient") { all(page).any { it.id == R.id.cardView && text(it).contains(patient) } }
        all(page).first { it.id == R.id.cardView && text(it).contains(patient) }.performClick()
        val details = openNext()
        // On the details screen the fab starts the edit form.
        details.findViewById<View>(R.id.fab).performClick()
        val form = openNext() as FillDetailsActivity
        // The ?. chain with == true keeps polling while the surname field is missing or still
        // empty.
        waitUntil("the filled form") { field(form, R.string.common_surname)?.text?.isNotEmpty() == true }
        return form
    }

    /** Logs the agenda doctor in, loads the day list as the update service does and pages to tomorrow. */
    private fun dayListOnTomorrow(): MainActivity {
        // Credentials of the agenda doctor in the server's data; the cast fails if login lands
        // elsewhere.
        val main = logIn("agenda@mail.example", "agenda123") as MainActivity
        // Runs the day loading that the login queued, so the cache can fill without a real service
        // runner.
        runUpdates()
        val day = org.joda.time.LocalDate(tomorrow.toString())
        waitUntil("tomorrow in the cache") { main.getItemsInAddresses(day) != null }
        // Paging only after the day is cached gives the page data to show.
        main.changeDay(day)
        waitUntil("tomorrow on the day list") { main.currentDay == day }
        return main
    }

    /**
     * Drains every service intent the application has started. Only UpdateService intents are run,
     * synchronously through handleIntent; others are dropped. The loop ends when the queue is
     * empty, and it also picks up services started while handling.
     */
    private fun runUpdates() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedService ?: return
            if (intent.component?.className == UpdateService::class.java.name)
                Robolectric.buildIntentService(UpdateService::class.java, intent).create().handleIntent()
        }
    }

    /**
     * Lazy depth-first walk that yields the view itself first, then each child subtree in child
     * order.
     */
    private fun all(view: View): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(all(view.getChildAt(i)))
    }

    /**
     * Texts of all TextViews in the subtree, hidden ones included, joined by single spaces.
     */
    private fun text(view: View): String = all(view).filterIsInstance<TextView>().joinToString(" ") { it.text }

    private fun rows(activity: Activity): List<View> =
            activity.findViewById<RecyclerView>(R.id.recycler).let { r -> (0 until r.childCount).map { r.getChildAt(it) } }

    /**
     * Exact match on the hint string; null while no such layout exists, which lets callers poll
     * for it.
     */
    private fun layout(activity: Activity, hint: Int): TextInputLayout? =
            all(activity.window.decorView).filterIsInstance<TextInputLayout>().firstOrNull { it.hint == activity.getString(hint) }

    /**
     * The first AutoCompleteTextView inside the layout; first() throws if the layout holds none.
     */
    private fun field(activity: Activity, hint: Int): AutoCompleteTextView? =
            layout(activity, hint)?.let { all(it).filterIsInstance<AutoCompleteTextView>().first() }

    private fun chooseService(activity: Activity, name: String) {
        // The service spinner is assumed to be the first Spinner in the window.
        val spinner = all(activity.window.decorView).filterIsInstance<Spinner>().first()
        // Each option's view is built fresh from the adapter (no convertView) to read its text;
        // first throws if no option matches exactly.
        spinner.setSelection((0 until spinner.count).first { spinner.adapter.getView(it, null, spinner).let(::text) == name })
        // With real spinner selection, the selected view updates only after layout, so the choice
        // is awaited.
        waitUntil("the service $name") { text(spinner.selectedView) == name }
    }

    /** Taps the toolbar's action (add / save). */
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

    /** The row of the day list's current page that offers the free slot at [time]. */
    private fun slotRow(main: MainActivity, time: LocalTime): View? {
        // Null when the day's fragment or its view is not ready yet, so callers can poll.
        val page = main.supportFragmentManager.fragments.filterIsInstance<ItemsDuringDayFragment>()
                .firstOrNull { it.days.list == listOf(main.currentDay) }?.view ?: return null
        // A free-slot row has an undo view and a time text equal to the slot, and it must be a
        // direct RecyclerView child so the whole row is tapped.
        return all(page).firstOrNull { row ->
            row.findViewById<View>(R.id.undo) != null && row.findViewById<TextView>(R.id.time)?.text == time.toString()
                    && row.parent is RecyclerView
        }
    }

    /** Free slot times of the stand-in's place on that day, from its hours less its events. */
    private fun StandInData.freeSlotsOf(placeId: Int, day: LocalDate): List<LocalTime> {
        // Walks each opening interval of the day's weekday in quantum steps, keeping steps that
        // are wholly inside the interval. For example, 08:00–10:00 with quantum 30 tries 08:00,
        // 08:30, 09:00 and 09:30, whose end equals the close and so still counts.
        val place = place(placeId)
        val out = ArrayList<LocalTime>()
        // A weekday with no hours yields an empty list.
        for (hours in place.hours[day.dayOfWeek].orEmpty()) {
            var t = day.atTime(hours[0])
            while (!t.plusMinutes(place.quantum.toLong()).isAfter(day.atTime(hours[1]))) {
                val end = t.plusMinutes(place.quantum.toLong())
                // Overlap is half-open: an event ending exactly at t does not block the step. A
                // place of type 1 blocks every place.
                if (events.none { !it.cancelled() && it.start.isBefore(end) && it.end.isAfter(t)
                                && (it.placeId == placeId || place(it.placeId).type == 1) }) out.add(t.toLocalTime())
                t = end
            }
        }
        return out
    }
}
