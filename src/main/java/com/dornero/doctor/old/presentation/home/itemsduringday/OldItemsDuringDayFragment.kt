/*
 * Shows one page of a day's bookings and slots in a recycler, with a collapsible month calendar
 * for jumping to another day. The presenter, built lazily from the days and doctor arguments, is
 * started in onViewCreated and registered on OldBus in onResume, and it pushes item lists back
 * through fillDay, extendSlot and replaceItem. Assigning adapter replaces the recycler's adapter
 * and its sticky-header decoration together. Day changes leave the fragment only as bus events,
 * and opening or closing the calendar yells OldSetPagerBlockedEvent with the negation of the new
 * expanded state.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday

import activitystarter.Arg
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import ca.barrenechea.widget.recyclerview.decoration.DoubleHeaderDecoration
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration
import com.dornero.doctor.R
import com.dornero.doctor.common.toCalendarDay
import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.common.oldLanguage
import com.dornero.doctor.old.common.oldToCalendarDay
import com.dornero.doctor.old.common.oldToLocalDate
import com.dornero.doctor.old.model.OldDaysList
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.presentation.common.OldPresenterBaseFragment
import com.dornero.doctor.old.presentation.home.event.OldChangeDayClickedEvent
import com.dornero.doctor.old.presentation.home.event.OldChangeDayEvent
import com.dornero.doctor.old.presentation.home.event.OldSetPagerBlockedEvent
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldBookingAndSlotsItemAdapter
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldMultipleSlotsItemAdapter
import com.dornero.doctor.old.service.OldPref
import com.dornero.doctor.old.service.home.items.oldItemsDuringDaySubtitle
import com.dornero.doctor.old.service.home.items.oldItemsDuringDayTitle
import com.marcinmoskala.minions.playAnimation
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.setTextOrHide
import com.marcinmoskala.minions.setVisible
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener
import kotlinx.android.synthetic.main.old_bookings_slots_fragment.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.SortedSet
import kotlin.properties.Delegates

class OldItemsDuringDayFragment : OldPresenterBaseFragment(R.layout.old_bookings_slots_fragment) {

    /**
     * Both arguments must be set before presenter is first read, because the lazy presenter
     * captures them at that moment.
     */
    @Arg lateinit var days: OldDaysList
    @Arg lateinit var doctor: OldDoctor
    override val presenter by lazy { OldItemsDuringDayPresenter(this, days, doctor) }

    /**
     * Assigning null throws at newValue!!. Each non-null assignment sets the recycler's adapter
     * first and then its decoration, so the header decoration always matches the current adapter
     * type.
     */
    var adapter by Delegates.observable<OldItemsDuringDayAdapter?>(null) { _, _, newValue ->
        view.recycler.adapter = newValue!!
        setNewItemDecorator(newValue)
    }

    /**
     * Keeps the decoration now attached so that the next adapter change can remove it before
     * adding its own.
     */
    var recyclerDecorator: RecyclerView.ItemDecoration? = null
    /**
     * Calendar setup and its toggle listeners run only on the first onResume; later resumes just
     * refresh the title.
     */
    var firstTimeCreation = true

    /**
     * Any assignment, true or false, also stops the pull-to-refresh spinner.
     */
    var loadingProgress by Delegates.observable(true) { _, _, newValue ->
        view.loadingProgressView?.setVisible(newValue)
        view.swipeRefresh?.isRefreshing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpRecycler()
        initActionListeners()
        (this.view.loadingProgressView.background as AnimationDrawable).start()
        presenter.onStart()
    }

    override fun onResume() {
        OldBus.getIn(presenter)
        view.loadingProgressView.playAnimation()
        if (firstTimeCreation) {
            setUpCalendar()
            setToggleCalendarListeners()
        }
        fillDayTitle()
        firstTimeCreation = false
        super.onResume()
    }

    fun fillDay(list: MutableList<OldBookingAndSlotsItemAdapter<out BaseViewHolder>>) {
        // One day gets a single sticky header adapter; two or more days, e.g. a list of 3, get the
        // double header adapter.
        adapter = if (days.list.size == 1)
            OldStickyHeaderItemsDuringDayAdapter(requireContext(), list)
        else
            OldDoubleStickyHeaderItemsDuringDayAdapterDelegate(requireContext(), list)
    }

    fun extendSlot(itemAdapter: OldMultipleSlotsItemAdapter) {
        // Before the first fillDay, adapter is null and this does nothing.
        adapter?.expandSlots(itemAdapter)
    }

    fun replaceItem(oldItemAdapter: OldBookingAndSlotsItemAdapter<out BaseViewHolder>, newItemAdapter: OldBookingAndSlotsItemAdapter<out BaseViewHolder>) {
        adapter?.replace(oldItemAdapter, newItemAdapter)
    }

    fun setNothingTodayInformVisible(isVisible: Boolean) {
        view.nothingTodayInform?.setVisible(isVisible)
    }

    private fun setToggleCalendarListeners() {
        // Starts the calendar collapsed, because toggleJumpToDate acts only while the arrow and
        // calendar states agree.
        view.expandableCompactcalendarView.collapse()
        val toggleCalendarListener = View.OnClickListener { toggleJumpToDate() }
        view.titleHolderView.setOnClickListener(toggleCalendarListener)
        view.arrow.setOnClickListener(toggleCalendarListener)
    }

    private fun toggleJumpToDate() {
        // Toggle only when the arrow and the calendar are in the same state
        if (view.arrow.isExpanded == view.expandableCompactcalendarView.isExpanded)
            // The callback receives the arrow's new state. When expanded it shows the month as
            // title, and when collapsed it restores the day title.
            view.arrow.toggle {
                if (it) {
                    view.expandableCompactcalendarView.expand()
                    setMonthAsTitle(view.calendarView.currentDate)
                } else {
                    view.expandableCompactcalendarView.collapse()
                    fillDayTitle()
                }
                OldBus.yell(OldSetPagerBlockedEvent(!it))
            }
    }

    private fun setUpCalendar() {
        // Nonempty days come from preferences and are sorted by date. A null preference gives an
        // empty set, which leaves the calendar unconfigured.
        val visibleDays = OldPref.oldNonemptyDaysList?.nonemptyDays?.map { it.toCalendarDay() }?.toSortedSet(compareBy{it.date}) ?: sortedSetOf<CalendarDay>()

        if (visibleDays.isNotEmpty()) {
            val calendarView = view.calendarView
            // The first shown day becomes the calendar's current and selected date.
            setUpCalendar(calendarView, days.first.oldToCalendarDay(), visibleDays)
        }
    }

    private fun setUpCalendar(calendarView: MaterialCalendarView, actualDay: CalendarDay, visibleDays: SortedSet<CalendarDay>) {
        if (visibleDays.isNotEmpty()) {
            calendarView.currentDate = actualDay
            calendarView.selectedDate = actualDay
            calendarView.setTopbarVisible(false)
            // Limits navigation to the range from the first to the last nonempty day, with weeks
            // starting on Monday.
            calendarView.state().edit()
                    .setMinimumDate(visibleDays.first())
                    .setMaximumDate(visibleDays.last())
                    .setFirstDayOfWeek(Calendar.MONDAY)
                    .commit()
            calendarView.addDecorator(object : DayViewDecorator {
                // Days inside that range but absent from the set are disabled. For example, with a
                // set of {3rd, 5th}, the 4th is greyed out. Because the set compares by date,
                // contains matches on date alone.
                override fun shouldDecorate(day: CalendarDay?) = !visibleDays.contains(day)
                override fun decorate(view: DayViewFacade?) {
                    view?.setDaysDisabled(true)
                }
            })
            calendarView.setOnDateChangedListener(object : OnDateSelectedListener {
                override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
                    // A pick can only happen while the calendar is open, so this toggle closes it
                    // before the new day is broadcast.
                    toggleJumpToDate()
                    OldBus.yell(OldChangeDayEvent(date.oldToLocalDate()))
                }
            })
            calendarView.setOnMonthChangedListener(object : OnMonthChangedListener {
                override fun onMonthChanged(materialCalendarView: MaterialCalendarView?, firstDayOfMonth: CalendarDay) {
                    setMonthAsTitle(firstDayOfMonth)
                }
            })
        }
    }

    private fun setMonthAsTitle(firstDayOfMonth: CalendarDay) {
        val date = firstDayOfMonth.oldToLocalDate().toDate()
        // The pattern "LLLL" gives the stand-alone full month name in the app's language, e.g.
        // "March" for any March day in English. capitalize fixes locales that write months in
        // lowercase.
        val monthString = SimpleDateFormat("LLLL", Locale(requireContext().oldLanguage)).format(date)
        // The subtitle defaults to an empty string here, so the weekday line gets no month-mode
        // text.
        setDayTitle(monthString.capitalize())
    }

    private fun fillDayTitle() {
        val title = oldItemsDuringDayTitle(days, requireContext())
        val subtitle = oldItemsDuringDaySubtitle(days.list)
        setDayTitle(title, subtitle)
    }

    private fun setDayTitle(title: String, subtitle: String = "") {
        view.dayTitle.setTextOrHide(title)
        view.weekdayTitle.setTextOrHide(subtitle)
    }

    internal fun setNewItemDecorator(adapter: OldItemsDuringDayAdapter) {
        // Removing the old decoration first keeps header decorations from stacking when the
        // adapter is replaced.
        recyclerDecorator?.let { view.recycler.removeItemDecoration(it) }
        recyclerDecorator = adapter.stickingItemDecorForAdapter()
        // Both adapter types created in fillDay map to a non-null decoration. Any other adapter
        // type would reach the else branch, return null, and throw here.
        view.recycler.addItemDecoration(recyclerDecorator!!)
    }

    private fun OldItemsDuringDayAdapter.stickingItemDecorForAdapter(): RecyclerView.ItemDecoration? =
            when (this) {
                is OldStickyHeaderItemsDuringDayAdapter -> StickyHeaderDecoration(this)
                is OldDoubleStickyHeaderItemsDuringDayAdapterDelegate -> DoubleHeaderDecoration(this)
                else -> null
            }

    private fun setUpRecycler() {
        view.recycler.layoutManager = LinearLayoutManager(context)
    }

    private fun initActionListeners() {
        view.swipeRefresh.setOnRefreshListener { presenter.onSwipeRefresh() }
        // While the calendar is open, the arrows page by month. Otherwise they request the
        // previous or next day relative to days.first.
        view.arrowLeft.setOnClickListener {
            if (view.expandableCompactcalendarView.isExpanded)
                view.calendarView.goToPrevious()
            else
                OldBus.yell(OldChangeDayClickedEvent(days.first, OldChangeDayClickedEvent.ChangeDayDirection.PREV))
        }
        view.arrowRight.setOnClickListener {
            if (view.expandableCompactcalendarView.isExpanded)
                view.calendarView.goToNext()
            else
                OldBus.yell(OldChangeDayClickedEvent(days.first, OldChangeDayClickedEvent.ChangeDayDirection.NEXT))
        }
    }
}
