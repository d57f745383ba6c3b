/*
 * Shows the bookings and slots of one or more days in a list with sticky headers, plus a
 * collapsible month calendar for jumping to another day. The presenter, built lazily from the days
 * argument, pushes content in through fillDay, extendSlot, replaceItem, loadingProgress and
 * setNothingTodayInformVisible. Assigning adapter swaps the RecyclerView adapter and its header
 * decoration together, so it may only happen while the view exists. Day changes are not applied
 * here: the arrows and the calendar post ChangeDayClickedEvent, ChangeDayEvent or
 * SetPagerBlockedEvent on Bus, and the presenter is passed to Bus.getIn on every resume.
 */
package com.dornero.doctor.presentation.home.itemsduringday

import activitystarter.Arg
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ca.barrenechea.widget.recyclerview.decoration.DoubleHeaderDecoration
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration
import com.dornero.doctor.R
import com.dornero.doctor.common.Bus
import com.dornero.doctor.common.getLanguage
import com.dornero.doctor.common.toCalendarDay
import com.dornero.doctor.common.toLocalDate
import com.dornero.doctor.domain.model.DaysList
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.common.PresenterBaseFragment
import com.dornero.doctor.presentation.home.event.ChangeDayClickedEvent
import com.dornero.doctor.presentation.home.event.ChangeDayEvent
import com.dornero.doctor.presentation.home.event.SetPagerBlockedEvent
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.BookingAndSlotsItemAdapter
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.MultipleSlotsItemAdapter
import com.dornero.doctor.presentation.home.services.itemsDuringDaySubtitle
import com.dornero.doctor.presentation.home.services.itemsDuringDayTitle
import com.dornero.doctor.view.RotatingArrowView
import com.github.aakira.expandablelayout.ExpandableRelativeLayout
import com.marcinmoskala.minions.playAnimation
import com.marcinmoskala.minions.setTextOrHide
import com.marcinmoskala.minions.setVisible
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.SortedSet
import kotlin.properties.Delegates

class ItemsDuringDayFragment : PresenterBaseFragment(R.layout.bookings_slots_fragment) {

    /**
     * Set through the activitystarter argument before the presenter or any title code reads it;
     * days.first is the anchor for arrow navigation and for the calendar's selected date.
     */
    @Arg lateinit var days: DaysList

    override val presenter by lazy { ItemsDuringDayPresenter(this, days) }

    /**
     * Every assignment installs the adapter on the recycler and then rebuilds the matching header
     * decoration; the observer dereferences new with !!, so only non-null adapters may be
     * assigned.
     */
    var adapter: ItemsDuringDayAdapter? by Delegates.observable<ItemsDuringDayAdapter?>(null) { _, _, new ->
        requireView().findViewById<RecyclerView>(R.id.recycler).apply {
            adapter = new!!
        }.apply {
            setNewItemDecorator(new!!)
        }
    }

    /**
     * Shows or hides the animated loader and, in both cases, stops the swipe-refresh spinner, so a
     * pull-to-refresh indicator is cleared as soon as loading state changes either way.
     */
    var loadingProgress: Boolean by Delegates.observable(true) { _, _, new ->
        requireView().findViewById<ImageView>(R.id.loadingProgressView)?.setVisible(new)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
    }

    /**
     * Remembered so the previous decoration can be removed before a new one is added; without it,
     * headers for an old adapter would keep being drawn.
     */
    var recyclerDecorator: RecyclerView.ItemDecoration? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpRecycler()
        initActionListeners()

        (requireView().findViewById<ImageView>(R.id.loadingProgressView).background as AnimationDrawable).start() //to start loading img

        // Called last so the recycler already has its layout manager and the listeners exist
        // before the presenter starts delivering data.
        presenter.onStart()
    }

    /**
     * Guards setup that must run once per instance: setUpCalendar adds a decorator and listeners
     * each time, and setToggleCalendarListeners collapses the calendar.
     */
    var firstTimeCreation = true

    override fun onResume() {
        Bus.getIn(presenter)
        requireView().findViewById<ImageView>(R.id.loadingProgressView).playAnimation()
        if (firstTimeCreation) {
            setUpCalendar()
            setToggleCalendarListeners()
        }
        // Runs on every resume so the header shows this fragment's day again, even if the calendar
        // had replaced it with a month name.
        fillDayTitle()
        firstTimeCreation = false

        super.onResume()
    }

    /**
     * Picks the adapter by the number of days: exactly one day gets a single sticky header
     * adapter, while two or more days get the double-header one. The items are copied into a
     * mutable list for the adapter to work on.
     */
    fun fillDay(list: List<BookingAndSlotsItemAdapter<*>>) {
        adapter = if (days.list.size == 1)
            StickyHeaderItemsDuringDayAdapter(requireContext(), list.toMutableList())
        else
            DoubleStickyHeaderItemsDuringDayAdapterDelegate(requireContext(), list.toMutableList())

    }

    /**
     * Does nothing while no adapter has been assigned yet; the same holds for replaceItem.
     */
    fun extendSlot(itemAdapter: MultipleSlotsItemAdapter) {
        adapter?.expandSlots(itemAdapter)
    }

    fun replaceItem(oldItemAdapter: BookingAndSlotsItemAdapter<*>,
                    newItemAdapter: BookingAndSlotsItemAdapter<*>) {
        adapter?.replace(oldItemAdapter, newItemAdapter)
    }

    fun setNothingTodayInformVisible(isVisible: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.nothingTodayInform)?.setVisible(isVisible)
    }

    private fun setToggleCalendarListeners() {
        // The calendar starts collapsed, and the title area and the arrow share one toggle
        // listener.
        requireView().findViewById<ExpandableRelativeLayout>(R.id.expandableCompactcalendarView).collapse()
        val toggleCalendarListener = View.OnClickListener { toggleJumpToDate() }
        requireView().findViewById<LinearLayout>(R.id.titleHolderView).setOnClickListener(toggleCalendarListener)
        requireView().findViewById<RotatingArrowView>(R.id.arrow).setOnClickListener(toggleCalendarListener)
    }

    private fun toggleJumpToDate() {
        // Toggles only when arrow and calendar agree on their expanded state, so clicks are
        // ignored while the two differ. The arrow's callback gets the new state: expanding shows
        // the month name, collapsing restores the day title, and paging is blocked while open.
        if (requireView().findViewById<RotatingArrowView>(R.id.arrow).isExpanded == requireView().findViewById<ExpandableRelativeLayout>(R.id.expandableCompactcalendarView).isExpanded) {
            requireView().findViewById<RotatingArrowView>(R.id.arrow).toggle {
                if (it) {
                    requireView().findViewById<ExpandableRelativeLayout>(R.id.expandableCompactcalendarView).expand()
                    setMonthAsTitle(requireView().findViewById<MaterialCalendarView>(R.id.calendarView).currentDate)
                } else {
                    requireView().findViewById<ExpandableRelativeLayout>(R.id.expandableCompactcalendarView).collapse()
                    fillDayTitle()
                }
                // Paging is enabled only while the calendar is collapsed.
                Bus.yell(SetPagerBlockedEvent(enabled = !it))
            }
        }
    }

    private fun setUpCalendar() {
        // Days with content come from Pref; a null list becomes empty and the calendar is then
        // left unconfigured. Sorting by date lets first() and last() serve as the range bounds.
        val visibleDays = (Pref.nonemptyDaysList?.nonemptyDays?.map { it.toCalendarDay() }
                ?: emptyList()).toSortedSet(compareBy<CalendarDay> { it.date })
        if (!visibleDays.isEmpty()) {
            setUpCalendar(requireView().findViewById<MaterialCalendarView>(R.id.calendarView), days.first.toCalendarDay(), visibleDays)
        }
    }

    /**
     * Limits the calendar to the earliest and latest day with content and disables every day in
     * between that has none. For days 3, 5 and 9 of a month, the range is 3 to 9 and days 4, 6, 7
     * and 8 are disabled.
     */
    private fun setUpCalendar(calendarView: MaterialCalendarView, actualDay: CalendarDay, visibleDaysSorted: SortedSet<CalendarDay>) {
        if (!visibleDaysSorted.isEmpty()) {
            calendarView.setCurrentDate(actualDay)
            calendarView.selectedDate = actualDay
            calendarView.setTopbarVisible(false)
            calendarView.state().edit()
                    .setMinimumDate(visibleDaysSorted.first())
                    .setMaximumDate(visibleDaysSorted.last())
                    .setFirstDayOfWeek(Calendar.MONDAY)
                    .commit()
            calendarView.addDecorator(object : DayViewDecorator {
                override fun shouldDecorate(day: CalendarDay?): Boolean {
                    return !visibleDaysSorted.contains(day)
                }

                override fun decorate(view: DayViewFacade?) {
                    view?.setDaysDisabled(true)
                }
            })

            // Picking a date collapses the calendar again through toggleJumpToDate and posts the
            // chosen day as a ChangeDayEvent.
            calendarView.setOnDateChangedListener(OnDateSelectedListener { widget, date, selected ->
                toggleJumpToDate()
                Bus.yell(ChangeDayEvent(date.toLocalDate()))
            })
            // Paging months while expanded keeps the header showing the month being viewed.
            calendarView.setOnMonthChangedListener(OnMonthChangedListener { _, firstDayOfMonth ->
                setMonthAsTitle(firstDayOfMonth)
            })
        }
    }

    private fun setMonthAsTitle(firstDayOfMonth: CalendarDay) {
        val calendar = firstDayOfMonth.toLocalDate().toDate()
        // The LLLL pattern gives the standalone month name in the app language's locale, and the
        // result is capitalized for display.
        val month = SimpleDateFormat("LLLL", Locale(requireContext().getLanguage())).format(calendar)
        setDayTitle(month.capitalize())
    }

    private fun fillDayTitle() {
        setDayTitle(itemsDuringDayTitle(days), itemsDuringDaySubtitle(days.list))
    }

    /**
     * The month title passes no subtitle, so the weekday line receives the empty default.
     */
    private fun setDayTitle(title: String, subtitle: String = "") {
        requireView().findViewById<TextView>(R.id.dayTitle).setTextOrHide(title)
        requireView().findViewById<TextView>(R.id.weekdayTitle).setTextOrHide(subtitle)
    }

    internal fun setNewItemDecorator(adapter: ItemsDuringDayAdapter) {
        recyclerDecorator?.let { requireView().findViewById<RecyclerView>(R.id.recycler).removeItemDecoration(it) }
        recyclerDecorator = stickingItemDecorForAdapter(adapter)
        // Relies on the adapter being one of the two sticky types, since any other type maps to a
        // null decoration.
        requireView().findViewById<RecyclerView>(R.id.recycler).addItemDecoration(recyclerDecorator!!)
    }

    private fun stickingItemDecorForAdapter(adapter: ItemsDuringDayAdapter): RecyclerView.ItemDecoration? {
        return when (adapter) {
            is StickyHeaderItemsDuringDayAdapter -> StickyHeaderDecoration(adapter)
            is DoubleStickyHeaderItemsDuringDayAdapterDelegate -> DoubleHeaderDecoration(adapter)
            else -> null
        }
    }

    private fun setUpRecycler() {
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(requireContext())
    }

    private fun initActionListeners() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener { presenter.onSwipeRefresh() }
        // Both arrows page the calendar's month when it is expanded; otherwise they post a
        // previous or next day request relative to days.first.
        requireView().findViewById<ImageView>(R.id.arrowLeft).setOnClickListener {
            if (requireView().findViewById<ExpandableRelativeLayout>(R.id.expandableCompactcalendarView).isExpanded)
                requireView().findViewById<MaterialCalendarView>(R.id.calendarView).goToPrevious()
            else
                Bus.yell(ChangeDayClickedEvent(days.first, ChangeDayClickedEvent.ChangeDayDirection.PREV))
        }
        requireView().findViewById<ImageView>(R.id.arrowRight).setOnClickListener {
            if (requireView().findViewById<ExpandableRelativeLayout>(R.id.expandableCompactcalendarView).isExpanded)
                requireView().findViewById<MaterialCalendarView>(R.id.calendarView).goToNext()
            else
                Bus.yell(ChangeDayClickedEvent(days.first, ChangeDayClickedEvent.ChangeDayDirection.NEXT))
        }
    }

}
