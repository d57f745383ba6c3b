/*
 * Drives the agenda doctor's main activity end to end under Robolectric, against the server
 * started in start(), and asserts on the texts of the rows laid out in the current day page. Most
 * tests call openDayList or openTomorrow, which log in, run the queued update services and wait
 * for known rows, and then act through clicks. Services the app starts are run through
 * runStartedServices, and waitUntil polls for results that arrive asynchronously. Edits to
 * server.data are made inside synchronized(server.data), the same lock taken by addVisit and
 * blocksAt. After each test the Rx hooks are reset, so a TestScheduler installed by one test does
 * not reach the next.
 */
package com.dornero.doctor.home

import com.dornero.doctor.runStartedServices
import com.dornero.doctor.runService
import android.app.AlarmManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.busSubscribers
import com.dornero.doctor.common.toCalendarDay
import com.dornero.doctor.db.getItemsInAddresses
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.logIn
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.bookingdetails.BookingDetailsActivity
import com.dornero.doctor.presentation.home.itemsduringday.ItemsDuringDayFragment
import com.dornero.doctor.presentation.home.itemsduringday.ItemsManagementSubpresenter
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.SlotBreakItemAdapter
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.SlotItemAdapter
import com.dornero.doctor.presentation.home.main.MainActivity
import com.dornero.doctor.presentation.home.update.UpdateService
import com.dornero.doctor.presentation.home.update.UpdateServiceStarter
import com.dornero.doctor.startServer
import com.dornero.doctor.waitUntil
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import standin.StandInData
import standin.StandInServer
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.concurrent.TimeUnit

/** The agenda doctor's day list (jobs N4-N9, B1): what it shows, how it moves, refreshes, blocks and unblocks. */
// A tall screen, so that a whole day (or the week up to today) is laid out as rows.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h3000dp")
class DayListTest {
    private lateinit var server: StandInServer
    private val today = LocalDate.now()
    private val tomorrow = today.plusDays(1)
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun start() { server = startServer() }
    /**
     * RxJavaHooks.reset() undoes the computation scheduler installed by the two-minute refresh
     * test; the server is then stopped so the next start() begins with a new one.
     */
    @After fun stop() { RxJavaHooks.reset(); server.stop() }

    @Test
    fun dayListShowsTheSeededDaysAndMovesByArrowCalendarTodayAndWeeklyView() {
        val main = openDayList()
        val rows = rowTexts(main)
        // The row list is passed as the message, so a failure prints what was actually shown.
        assertTrue(rows.toString(), rows.any { it.startsWith("09:00 Jan Kowalski") } && rows.any { it.startsWith("10:00 Maria Wiśniewska") })
        // Inspects the adapter's items rather than the laid-out rows, looking for a break item
        // whose start hour is 12.
        assertTrue(page(main).adapter!!.items.any { it is SlotBreakItemAdapter && it.startTime.hourOfDay == 12 })
        assertFalse("a cancelled visit is not listed", rows.any { "Tomasz" in it })
        // Compares the background colour of the booking row with a fixed ARGB value; the cast
        // throws if the background is not a ColorDrawable.
        assertEquals(0x193F7FBF, (rows(main).first { texts(it).first() == "09:00" }.background as ColorDrawable).color)
        // This is polled rather than asserted, because daysList changes only after the loaded days
        // have been processed.
        waitUntil("days known to be empty to leave the pager") { main.daysList!!.first() == today.minusDays(1) }

        page(main).requireView().findViewById<View>(R.id.arrowRight).performClick()
        // currentDay changes as soon as the arrow is clicked, while the new page's rows still have
        // to be waited for.
        assertEquals(tomorrow, main.currentDay)
        waitUntil("tomorrow's rows") { rowTexts(main).isNotEmpty() }
        val next = rowTexts(main)
        assertTrue(next.toString(), next.containsAll(listOf("08:00 Free", "13:00 Blocked")) && next.any { it.startsWith("08:30 Tomasz Zieliński") })
        // Tomorrow's run of free slots shows as one collapsed row carrying its count, not as
        // single rows.
        assertTrue(next.toString(), "8 free times, tap to show them" in next)

        val fragment = page(main).requireView()
        fragment.findViewById<View>(R.id.titleHolderView).performClick()
        assertFalse("the pager stays still while the calendar is open", main.pagingEnabled)
        // The `?: false` treats a cell that is not shown as not enabled, so the assertion also
        // holds when that day is absent from the calendar.
        assertFalse("an empty day cannot be picked", dayView(fragment, today.minusDays(2))?.isEnabled ?: false)
        dayView(fragment, today.plusDays(2))!!.performClick()
        waitUntil("the calendar to move the pager") { main.currentDay == today.plusDays(2) }
        assertTrue(main.pagingEnabled)
        waitUntil("the picked day's rows") { rowTexts(main).any { it.startsWith("16:00 Maria Wiśniewska") } }

        // The day button jumps back to today at once, without waiting.
        main.findViewById<View>(R.id.day).performClick()
        assertEquals(today, main.currentDay)

        // Spinner position 1 switches to weekly pages; page() then finds the fragment whose days
        // list contains currentDay.
        main.findViewById<Spinner>(R.id.spinner).setSelection(1)
        waitUntil("the weekly pages") { page(main).days.list.size > 1 }
        // The weekly page must hold exactly the pager's days that share today's weekOfWeekyear, in
        // the pager's order.
        assertEquals(main.daysList!!.filter { it.weekOfWeekyear == today.weekOfWeekyear }, page(main).days.list)
        waitUntil("the week's rows") { rowTexts(main).any { it.startsWith("09:00 Jan Kowalski") } }
    }

    @Test
    fun emptyTodaySaysNothingTodayOnceLoaded() {
        // Clears today's events and every place's hours before logging in, so the first load finds
        // nothing at all for today.
        synchronized(server.data) {
            // Server events hold java.time values, so today is taken from java.time.LocalDate here
            // rather than from the Joda field.
            server.data.events.removeIf { it.start.toLocalDate() == java.time.LocalDate.now() }
            server.data.places.forEach { it.hours.clear() }
        }
        val main = logIn("agenda@mail.example", "agenda123") as MainActivity
        // The progress view is checked before runStartedServices, while no update has run yet.
        assertEquals(View.VISIBLE, page(main).requireView().findViewById<View>(R.id.loadingProgressView).visibility)
        runStartedServices()
        waitUntil("the nothing-today message") { page(main).requireView().findViewById<View>(R.id.nothingTodayInform).visibility == View.VISIBLE }
        // isShown is false if this view or any parent is not visible, so this covers hiding by
        // either.
        assertFalse(page(main).requireView().findViewById<View>(R.id.loadingProgressView).isShown)
        assertTrue(rows(main).isEmpty())
    }

    @Test
    fun bookingRowOpensItsDetailsAndItsPhoneIconTheDialer() {
        val main = openDayList()
        // A booking row is found by its first text, the start time.
        val booking = rows(main).first { texts(it).first() == "09:00" }
        booking.findViewById<View>(R.id.phone).performClick()
        // Each nextStartedActivity call takes the next started activity off the queue, so the
        // later call sees only the details screen.
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+48600100200", dial.dataString)
        booking.findViewById<View>(R.id.cardView).performClick()
        assertEquals(BookingDetailsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun visitsAddedBehindTheAppsBackShowAfterTheTwoMinuteRefreshAndASwipe() {
        // Installed before the activity opens, so the periodic refresh's timer is built on this
        // clock; advancing it by two minutes fires the refresh without real waiting.
        val clock = TestScheduler()
        RxJavaHooks.setOnComputationScheduler { clock }
        val main = openDayList()
        // Added straight to the server's data, so the app can learn of it only through a refresh.
        addVisit(today, "06:00", 503)
        clock.advanceTimeBy(2, TimeUnit.MINUTES)
        // Runs the main-thread work scheduled by the tick, which starts the update services that
        // runStartedServices then runs.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        runStartedServices()
        waitUntil("the visit from the two-minute refresh") { rowTexts(main).any { it.startsWith("06:00 Tomasz Zieliński") } }

        addVisit(today, "06:30", 502)
        val swipe = page(main).requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        runStartedServices()
        waitUntil("the visit from the swipe") { rowTexts(main).any { it.startsWith("06:30 Maria Wiśniewska") } }
    }

    @Test
    fun updateServiceCachesEachDayAndSetsTheVisitReminders() {
        val main = logIn("agenda@mail.example", "agenda123") as MainActivity
        // Empties the services started by login, so only the explicitly built intent below is run.
        while (shadowOf(app).nextStartedService != null) Unit
        // The window runs from three days back to two days ahead.
        runService(UpdateServiceStarter.getIntent(app, today.minusDays(3), today.plusDays(2)))
        // The list of days with items is written after the days themselves.
        waitUntil("the cache") { Pref.nonemptyDaysList?.nonemptyDays?.contains(today.plusDays(2)) == true }
        // Event 1004 is the same one the no-visits test removes from the server to leave tomorrow
        // without bookings.
        assertEquals(listOf(1004), app.getItemsInAddresses(tomorrow)!!.bookings.map { it.id })
        assertEquals(listOf(1008), app.getItemsInAddresses(tomorrow)!!.slotBreak.map { it.id })
        // Round-trips a cached break through a Parcel and expects an equal object, so writing and
        // reading must preserve whatever equals compares.
        app.getItemsInAddresses(tomorrow)!!.slotBreak.first().let { assertEquals(it, parcelled(it)) }
        assertTrue(app.getItemsInAddresses(tomorrow)!!.slots.any { it.start.toLocalDateTime().toString("HH:mm") == "08:00" })
        // An empty day is still cached: the lookup returns a non-null, empty result rather than
        // null.
        assertTrue(app.getItemsInAddresses(today.minusDays(2))!!.isEmpty())
        assertTrue(Pref.nonemptyDaysList!!.nonemptyDays.containsAll(listOf(tomorrow, today.plusDays(2))))
        assertFalse(today.minusDays(2) in Pref.nonemptyDaysList!!.nonemptyDays)
        waitUntil("the pager to drop the empty day") { today.minusDays(2) !in main.daysList!! }

        val alarmManager = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        waitUntil("the reminder alarms") {
            val alarms = alarmManager.scheduledAlarms.map { it.triggerAtTime }
            // Each reminder fires Pref.minutesBeforeVisitReminder before its visit; for example,
            // with 30 minutes, the 08:30 visit tomorrow needs an alarm at 08:00.
            listOf(tomorrow.toDateTime(org.joda.time.LocalTime(8, 30)), today.plusDays(2).toDateTime(org.joda.time.LocalTime(16, 0))).all { it.minusMinutes(Pref.minutesBeforeVisitReminder).millis in alarms }
        }
    }

    /** A page that leaves the pager takes its items subpresenter off the bus with it. */
    @Test
    fun pagesLeftBehindLeaveTheBus() {
        val main = openDayList()
        // Moves three pages ahead so that earlier pages leave the pager; after the looper idles,
        // every items subpresenter still on the bus must belong to a resumed fragment.
        main.findViewById<android.support.v4.view.ViewPager>(R.id.viewPager).currentItem += 3
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val onBus = busSubscribers().filterIsInstance<ItemsManagementSubpresenter>()
        assertTrue(onBus.isNotEmpty() && onBus.all { it.view.isResumed })
    }

    @Test
    fun lastPageLoadsTheNextMonth() {
        val main = openDayList()
        // Captured before scrolling, because the pager's day list grows once the next month has
        // loaded.
        val lastDay = main.daysList!!.last()
        val pager = main.findViewById<android.support.v4.view.ViewPager>(R.id.viewPager)
        pager.currentItem = pager.adapter!!.count - 1
        val asked = mutableListOf<Intent>()
        waitUntil("the loader page to ask for more") {
            // Drains every service start recorded so far on each poll and keeps them, since
            // nextStartedService removes what it returns.
            generateSequence { shadowOf(app).nextStartedService }.forEach { asked += it }
            asked.any { it.getSerializableExtra("startDateStarterKey") == lastDay.plusDays(1) }
        }
        // The request covers one month from the day after the last known day; for example, if the
        // last day is 31 March, the start is 1 April and the end is 1 May.
        assertEquals(lastDay.plusDays(1).plusMonths(1), asked.first { it.getSerializableExtra("startDateStarterKey") == lastDay.plusDays(1) }
                .getSerializableExtra("endDateStarterKey"))
        // Runs the collected intents, then anything those services start in turn.
        asked.forEach { runService(it) }
        runStartedServices()
        waitUntil("the next month's days in the pager") { main.daysList!!.last() > lastDay }
    }

    @Test
    fun freeSlotIconBlocksTheSlotAndTheBreakIconUnblocksIt() {
        val main = openTomorrow()
        val at = tomorrow.toDateTime(org.joda.time.LocalTime(8, 0))
        // On a free row, the undo icon blocks the slot.
        rows(main).first { texts(it) == listOf("08:00", "Free") }.findViewById<View>(R.id.undo).performClick()
        waitUntil("the slot to become a break") { "08:00 Blocked" in rowTexts(main) }
        // The block must reach the server as exactly one break, at place 3.
        assertEquals(listOf(3), blocksAt(tomorrow.toString(), "08:00").map { it.placeId })
        assertTrue(app.getItemsInAddresses(tomorrow)!!.slotBreak.any { it.start == at })
        // Blocking moves the cached item out of slots, so it appears only among the breaks.
        assertFalse(app.getItemsInAddresses(tomorrow)!!.slots.any { it.start == at })

        rows(main).first { texts(it) == listOf("08:00", "Blocked") }.findViewById<View>(R.id.undo).performClick()
        waitUntil("the break to become a slot") { "08:00 Free" in rowTexts(main) }
        assertTrue(blocksAt(tomorrow.toString(), "08:00").isEmpty())
        assertTrue(app.getItemsInAddresses(tomorrow)!!.slots.any { it.start == at })
    }

    /** On a day with no visits the blocked slot shows as "Blocked" at once, stored on the blocks schedule as a refresh stores it. */
    @Test
    fun blockOnADayWithNoVisitsShowsTheBreakAtOnce() {
        // Removing event 1004 leaves tomorrow with no bookings, which is the case this test
        // covers.
        synchronized(server.data) { server.data.events.removeIf { it.id == 1004 } }
        val main = openDayList()
        main.changeDay(tomorrow)
        // Tomorrow first shows a collapsed run of free slots whose first text is the count 10,
        // which must be expanded before a single slot can be clicked.
        waitUntil("tomorrow's run of free slots up to the 13:00 break") { main.currentDay == tomorrow && rows(main).any { texts(it).first() == "10" } }
        rows(main).first { texts(it).first() == "10" }.performClick()
        waitUntil("single slots") { "08:00 Free" in rowTexts(main) }
        val at = tomorrow.toDateTime(org.joda.time.LocalTime(8, 0))
        rows(main).first { texts(it) == listOf("08:00", "Free") }.findViewById<View>(R.id.undo).performClick()
        waitUntil("the break in the day's cache") { app.getItemsInAddresses(tomorrow)!!.slotBreak.any { it.start == at } }
        // The break is cached with the BlocksSchedule type, as a refresh would store it.
        assertEquals(Schedule.Type.BlocksSchedule, app.getItemsInAddresses(tomorrow)!!.slotBreak.first { it.start == at }.schedule.scheduleType)
        // Only one looper idle is allowed before the row must read Blocked, with no further
        // polling.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(rowTexts(main).toString(), "08:00 Blocked" in rowTexts(main))
    }

    @Test
    fun failedBlockBringsTheSlotRowBack() {
        val main = openTomorrow()
        // Removes the places of type 1, so the block attempt below is the failing one this test
        // expects.
        synchronized(server.data) { server.data.places.removeIf { it.type == 1 } }
        val row = rows(main).first { texts(it) == listOf("08:00", "Free") }
        // Holds the server.data lock while clicking and waiting, so any server work that takes the
        // same lock cannot finish before the loading state has been seen.
        synchronized(server.data) {
            row.findViewById<View>(R.id.undo).performClick()
            waitUntil("the loading state") { row.findViewById<View>(R.id.cancel_slot_progress).visibility == View.VISIBLE }
        }
        // The list may be rebound meanwhile, so the row is looked up again.
        waitUntil("the row back") {
            rows(main).any { texts(it) == listOf("08:00", "Free") && it.findViewById<View>(R.id.undo).visibility == View.VISIBLE &&
                    it.findViewById<View>(R.id.cancel_slot_progress).visibility == View.GONE }
        }
        // After the failure, no break may be stored at 08:00 tomorrow.
        assertTrue(blocksAt(tomorrow.toString(), "08:00").isEmpty())
    }

    @Test
    fun runOfSlotsExpandsIntoSingleSlots() {
        val main = openTomorrow()
        // The collapsed run is found by its first text, the slot count 8.
        rows(main).first { texts(it).first() == "8" }.performClick()
        waitUntil("single slots") { "09:30 Free" in rowTexts(main) }
        // Eight half-hour times from 09:00: 09:00, 09:30 and so on up to 12:30.
        val times = (0..7).map { tomorrow.toLocalDateTime(org.joda.time.LocalTime(9, 0)).plusMinutes(30 * it).toString("HH:mm") }
        // Reads the adapter's items rather than the rows, so slots that are not laid out still
        // count.
        val slots = (page(main).adapter!!.items.filterIsInstance<SlotItemAdapter>()).map { it.item.start.toLocalDateTime().toString("HH:mm") }
        assertTrue(slots.toString(), slots.containsAll(times))
    }

    private fun openDayList(): MainActivity {
        val main = logIn("agenda@mail.example", "agenda123") as MainActivity
        runStartedServices()
        waitUntil("today's rows") { rowTexts(main).any { it.startsWith("09:00 Jan Kowalski") } }
        return main
    }

    private fun openTomorrow(): MainActivity {
        val main = openDayList()
        // changeDay moves the pager directly, without clicks.
        main.changeDay(tomorrow)
        waitUntil("tomorrow's rows") { main.currentDay == tomorrow && "08:00 Free" in rowTexts(main) }
        return main
    }

    /**
     * Adds a 30-minute visit at place 1, with service 21, directly to the server's data under its
     * lock.
     */
    private fun addVisit(day: LocalDate, time: String, patient: Int) = synchronized(server.data) {
        val e = StandInData.Event()
        e.id = server.data.nextId(); e.placeId = 1; e.patientId = patient; e.serviceId = 21
        // The Joda day is converted through its ISO string, since server events hold java.time
        // values.
        e.start = LocalDateTime.of(java.time.LocalDate.parse(day.toString()), LocalTime.parse(time)); e.end = e.start.plusMinutes(30)
        server.data.events.add(e)
    }

    private fun blocksAt(day: String, time: String) = synchronized(server.data) {
        // Matches only break events that start exactly at that day and time.
        server.data.events.filter { it.isBreak && it.start == LocalDateTime.parse(day + "T" + time) }
    }

    private fun page(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<ItemsDuringDayFragment>()
            .first { it.isResumed && main.currentDay in it.days.list }

    private fun rows(main: MainActivity): List<View> {
        // Returns only the recycler's laid-out children, not every adapter item.
        return shownRows(page(main).requireView())
    }

    private fun rowTexts(main: MainActivity) = rows(main).map { texts(it).joinToString(" ") }

    /**
     * Collects the texts of visible TextViews depth-first, in child order; a hidden view drops its
     * whole subtree, so a free row reads as ["08:00", "Free"].
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> listOf()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }
}
