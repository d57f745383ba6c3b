/*
 * Runs the day-list checks against OldMainActivity, the flow reached with the doctor login. Here
 * the cache is read through oldGetItemsInAddresses and the settings come from OldPref. Its texts
 * helper appends "Blocked" after any struck-through TextView, so break rows can be matched by
 * text. It also checks that OldUpdateService fills the phone book and stores its days before
 * stopping itself, even when IO work is held back until after destroy. The failed-block test stops
 * the server outright and starts a new one in finally, so that stop() in @After acts on a running
 * server.
 */
package com.dornero.doctor.home

import com.dornero.doctor.runStartedServices
import com.dornero.doctor.runService
import android.app.AlarmManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.busSubscribers
import com.dornero.doctor.common.toCalendarDay
import com.dornero.doctor.logIn
import com.dornero.doctor.old.db.oldFindNameByPhone
import com.dornero.doctor.old.db.oldGetItemsInAddresses
import com.dornero.doctor.old.presentation.booking.details.OldBookingDetailsActivity
import com.dornero.doctor.old.presentation.home.itemsduringday.OldItemsDuringDayFragment
import com.dornero.doctor.old.presentation.home.itemsduringday.OldItemsManagementSubpresenter
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldSlotItemAdapter
import com.dornero.doctor.old.presentation.home.main.OldMainActivity
import com.dornero.doctor.old.presentation.home.update.OldUpdateService
import com.dornero.doctor.old.presentation.home.update.OldUpdateServiceStarter
import com.dornero.doctor.old.service.OldPref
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

/** The non-agenda doctor's day list (jobs O5-O7, OB1): what it shows, how it moves, refreshes, blocks and unblocks. */
// A tall screen, so that a whole day (or the week up to today) is laid out as rows.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h3000dp")
class OldDayListTest {
    private lateinit var server: StandInServer
    private val today = LocalDate.now()
    private val tomorrow = today.plusDays(1)
    /**
     * The blocking and expanding tests all work on this day.
     */
    private val dayAfter = today.plusDays(2)
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun start() { server = startServer() }
    /**
     * Resets the IO scheduler hook installed by updateServiceStoresTheDaysBeforeItStops before
     * stopping the server.
     */
    @After fun stop() { RxJavaHooks.reset(); server.stop() }

    @Test
    fun dayListShowsTheSeededDaysAndMovesByArrowCalendarTodayAndWeeklyView() {
        val main = openDayList()
        val rows = rowTexts(main)
        assertTrue(rows.toString(), rows.any { it.startsWith("10:00 Adam Wójcik") })
        assertFalse("a cancelled visit is not listed", rows.any { "Ewa Kamińska" in it })
        // Polled, because daysList shrinks only after the loaded days have been processed.
        waitUntil("days known to be empty to leave the pager") { main.daysList!!.first() == today.minusDays(1) }

        page(main).view!!.findViewById<View>(R.id.arrowRight).performClick()
        assertEquals(tomorrow, main.currentDay)
        waitUntil("tomorrow's rows") { rowTexts(main).any { it.startsWith("11:00 Ewa Kamińska") } }
        // In this flow "Blocked" comes from texts() reading a struck-through time, not from a
        // shown label.
        assertTrue(rowTexts(main).toString(), "12:00 Blocked" in rowTexts(main))

        val fragment = page(main).view!!
        fragment.findViewById<View>(R.id.titleHolderView).performClick()
        assertFalse("the pager stays still while the calendar is open", main.pagingEnabled)
        // A cell that is not shown counts as not enabled through `?: false`.
        assertFalse("an empty day cannot be picked", dayView(fragment, today.minusDays(2))?.isEnabled ?: false)
        dayView(fragment, dayAfter)!!.performClick()
        waitUntil("the calendar to move the pager") { main.currentDay == dayAfter }
        assertTrue(main.pagingEnabled)
        waitUntil("the picked day's rows") { rowTexts(main).any { it.startsWith("09:30 Adam Wójcik") } }

        main.findViewById<View>(R.id.day).performClick()
        assertEquals(today, main.currentDay)

        main.findViewById<Spinner>(R.id.spinner).setSelection(1)
        waitUntil("the weekly pages") { page(main).days.list.size > 1 }
        assertEquals(main.daysList!!.filter { it.weekOfWeekyear == today.weekOfWeekyear }, page(main).days.list)
        waitUntil("the week's rows") { rowTexts(main).any { it.startsWith("09:00 Katarzyna Lewandowska") } }
    }

    @Test
    fun bookingRowOpensItsDetailsAndItsPhoneIconTheDialer() {
        val main = openDayList()
        val booking = rows(main).first { texts(it).first() == "10:00" }
        booking.findViewById<View>(R.id.phone).performClick()
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+48601200300", dial.dataString)
        booking.findViewById<View>(R.id.cardView).performClick()
        assertEquals(OldBookingDetailsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun bookingAddedBehindTheAppsBackShowsAfterASwipe() {
        val main = openDayList()
        synchronized(server.data) {
            val e = StandInData.Event()
            e.id = server.data.nextId(); e.placeId = 11; e.patientId = 603; e.serviceId = 31
            // A 15-minute visit at 06:00 today at place 11, added straight to the server's data,
            // so only the swipe's refresh can bring it in.
            e.start = LocalDateTime.of(java.time.LocalDate.parse(today.toString()), LocalTime.of(6, 0)); e.end = e.start.plusMinutes(15)
            server.data.events.add(e)
        }
        val swipe = page(main).view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        runStartedServices()
        waitUntil("the new visit") { rowTexts(main).any { it.startsWith("06:00 Ewa Kamińska") } }
    }

    @Test
    fun updateServiceCachesEachDaySetsTheRemindersAndFillsThePhoneBook() {
        val main = logIn("doctor@mail.example", "doctor123") as OldMainActivity
        // Empties the services started by login, so only the intent built below is run.
        while (shadowOf(app).nextStartedService != null) Unit
        // Needs the doctor that logIn saved in OldPref; the !! fails if none was stored.
        runService(OldUpdateServiceStarter.getIntent(app, OldPref.oldSavedDoctor!!, today.minusDays(3), dayAfter))
        // The last day of the window being cached is the sign that the update has written its
        // days.
        waitUntil("the cache") { app.oldGetItemsInAddresses(dayAfter) != null }
        // Maps each address id, a string, to the simple class names of its items; for example,
        // "12" maps to a list containing OldBooking and OldSlotBreak.
        val next = app.oldGetItemsInAddresses(tomorrow)!!.associate { it.address.id to it.items.map { item -> item.javaClass.simpleName } }
        assertTrue(next.toString(), next["12"]!!.containsAll(listOf("OldBooking", "OldSlotBreak")) && "OldSlot" in next["11"]!!)
        app.oldGetItemsInAddresses(tomorrow)!!.flatMap { it.slotBreak }.first().let {
            // Compares the id and both instants in millis rather than the objects, so the check
            // does not depend on equals.
            assertEquals(listOf(it.id, it.startTime.millis, it.till.millis), parcelled(it).run { listOf(id, startTime.millis, till.millis) })
        }
        // An empty day is cached with every address present but holding no items.
        assertTrue(app.oldGetItemsInAddresses(today.minusDays(2))!!.all { it.items.isEmpty() })
        waitUntil("the pager to drop the empty day") { today.minusDays(2) !in main.daysList!! }
        waitUntil("the phone book") { app.oldFindNameByPhone("+48601200300") != null }

        val alarmManager = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        waitUntil("the reminder alarms") {
            val alarms = alarmManager.scheduledAlarms.map { it.triggerAtTime }
            // Each reminder fires OldPref.oldMinutesBeforeVisitReminder before its visit; for
            // example, with 15 minutes, tomorrow's 11:00 visit needs an alarm at 10:45.
            listOf(tomorrow.toDateTime(org.joda.time.LocalTime(11, 0)), dayAfter.toDateTime(org.joda.time.LocalTime(9, 30))).all { it.minusMinutes(OldPref.oldMinutesBeforeVisitReminder).millis in alarms }
        }
    }

    /** A page that leaves the pager takes its items subpresenter off the bus with it. */
    @Test
    fun pagesLeftBehindLeaveTheBus() {
        val main = openDayList()
        // After moving three pages ahead and idling, every subpresenter left on the bus must
        // belong to a resumed fragment.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem += 3
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val onBus = busSubscribers().filterIsInstance<OldItemsManagementSubpresenter>()
        assertTrue(onBus.isNotEmpty() && onBus.all { it.view.isResumed })
    }

    /** The service stores the days before it stops, so the destroy that follows cancels nothing, however late the io threads are. */
    @Test
    fun updateServiceStoresTheDaysBeforeItStops() {
        logIn("doctor@mail.example", "doctor123")
        val io = TestScheduler()
        // All IO work is held on this scheduler, so none of it runs until triggerActions, which
        // comes after destroy.
        RxJavaHooks.setOnIOScheduler { io }
        val service = Robolectric.buildService(OldUpdateService::class.java,
                OldUpdateServiceStarter.getIntent(app, OldPref.oldSavedDoctor!!, dayAfter, dayAfter)).create().startCommand(0, 1)
        waitUntil("the service to stop itself") { shadowOf(service.get()).isStoppedBySelf }
        service.destroy()
        // Only now does the held IO work run; the cache must hold the day whatever destroy
        // cancelled, which requires the days to have been stored before the service stopped.
        io.triggerActions()
        assertTrue(app.oldGetItemsInAddresses(dayAfter)!!.any { it.items.isNotEmpty() })
    }

    @Test
    fun lastPageLoadsTheNextMonth() {
        val main = openDayList()
        val lastDay = main.daysList!!.last()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = pager.adapter!!.count - 1
        val asked = mutableListOf<Intent>()
        waitUntil("the loader page to ask for more") {
            generateSequence { shadowOf(app).nextStartedService }.forEach { asked += it }
            // Checks both dates at once through dates(); for example, if the last day is 31 March,
            // the expected list is [1 April, 1 May].
            asked.any { dates(it) == listOf(lastDay.plusDays(1), lastDay.plusDays(1).plusMonths(1)) }
        }
        // Unlike the agenda test, runStartedServices is not called afterwards, so the collected
        // intents alone must extend the pager.
        asked.forEach { runService(it) }
        waitUntil("the next month's days in the pager") { main.daysList!!.last() > lastDay }
    }

    @Test
    fun freeSlotIconBlocksTheSlotAndTheBreakIconUnblocksIt() {
        val main = openDayAfter()
        // In this flow a free slot row shows only its time, so it reads as ["09:00"].
        rows(main).first { texts(it) == listOf("09:00") }.findViewById<View>(R.id.undo).performClick()
        waitUntil("the slot to become a break") { "09:00 Blocked" in rowTexts(main) }
        // The block must reach the server as exactly one break, at place 11.
        assertEquals(listOf(11), breaksAt("09:00").map { it.placeId })

        rows(main).first { texts(it) == listOf("09:00", "Blocked") }.findViewById<View>(R.id.undo).performClick()
        // The unblocked row reads "09:00" again, without "Blocked".
        waitUntil("the break to become a slot") { "09:00" in rowTexts(main) }
        assertTrue(breaksAt("09:00").isEmpty())
    }

    @Test
    fun failedBlockBringsTheSlotRowBack() {
        val main = openDayAfter()
        val row = rows(main).first { texts(it) == listOf("09:00") }
        // With the server stopped, the block request cannot get through.
        server.stop()
        try {
            row.findViewById<View>(R.id.undo).performClick()
            // Reuses the same row view, waiting until its undo icon is visible again.
            waitUntil("the row back") { row.findViewById<View>(R.id.undo).visibility == View.VISIBLE }
            assertEquals(View.GONE, row.findViewById<View>(R.id.cancel_slot_progress).visibility)
            assertTrue("09:00" in rowTexts(main))
        } finally {
            // A new server replaces the stopped one, so stop() in @After acts on a running server.
            server = StandInServer.start(8765)
        }
    }

    @Test
    fun runOfSlotsExpandsIntoSingleSlots() {
        val main = openDayAfter()
        // The collapsed run is found by its first text, the slot count 29.
        rows(main).first { texts(it).first() == "29" }.performClick()
        waitUntil("single slots") { "09:45" in rowTexts(main) }
        // Twenty-nine quarter-hour times from 09:45: 09:45, 10:00 and so on up to 16:45, since 28
        // × 15 minutes is seven hours.
        val times = (0..28).map { dayAfter.toLocalDateTime(org.joda.time.LocalTime(9, 45)).plusMinutes(15 * it).toString("HH:mm") }
        val slots = page(main).adapter!!.items.filterIsInstance<OldSlotItemAdapter>().map { it.item.startTime.toLocalDateTime().toString("HH:mm") }
        assertTrue(slots.toString(), slots.containsAll(times))
    }

    private fun openDayList(): OldMainActivity {
        val main = logIn("doctor@mail.example", "doctor123") as OldMainActivity
        runStartedServices()
        waitUntil("today's rows") { rowTexts(main).any { it.startsWith("09:00 Katarzyna Lewandowska") } }
        return main
    }

    private fun openDayAfter(): OldMainActivity {
        val main = openDayList()
        main.changeDay(dayAfter)
        // A free slot row that reads just "09:00" marks the day after tomorrow as loaded.
        waitUntil("the rows of the day after tomorrow") { main.currentDay == dayAfter && "09:00" in rowTexts(main) }
        return main
    }

    private fun breaksAt(time: String) = synchronized(server.data) {
        // Always looks on the day after tomorrow, matching break events that start exactly at the
        // given time.
        server.data.events.filter { it.isBreak && it.start == LocalDateTime.parse(dayAfter.toString() + "T" + time) }
    }

    /**
     * Takes the extras in reverse key order and keeps only LocalDate values; with the keys
     * endDateStarterKey and startDateStarterKey this puts the start date first.
     */
    private fun dates(intent: Intent) = intent.extras!!.keySet().sorted().reversed().map { intent.extras!!.get(it) }.filterIsInstance<LocalDate>()

    private fun page(main: OldMainActivity) = main.supportFragmentManager.fragments.filterIsInstance<OldItemsDuringDayFragment>()
            .first { it.isResumed && main.currentDay in it.days.list }

    private fun rows(main: OldMainActivity): List<View> {
        // The !! throws if the fragment has no view yet.
        return shownRows(page(main).view!!)
    }

    private fun rowTexts(main: OldMainActivity) = rows(main).map { texts(it).joinToString(" ") }

    /** The texts a row shows; a struck-through time reads as a break. */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> listOf()
        // A TextView drawn with STRIKE_THRU_TEXT_FLAG contributes its text followed by "Blocked".
        v is TextView -> listOf(v.text.toString()) + if (v.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0) listOf("Blocked") else listOf()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }
}
