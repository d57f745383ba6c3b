/*
 * Home screen that shows days as pages of a pager and delegates decisions to a lazily created
 * MainPresenter, which starts once the layout and toolbar exist. setDaysAdapter replaces the
 * HomePagerAdapter whenever the day list or the view type changes, from the presenter or from the
 * toolbar spinner. currentDay and daysList read back from whichever adapter is current, and are
 * null before the first one is set. Loading, auto refresh, booking details and settings are
 * launched through starter objects. Visit messages go through a SnackbarController bound to the
 * coordinator layout.
 */
package com.dornero.doctor.presentation.home.main

import activitystarter.MakeActivityStarter
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.Window
import android.widget.Spinner
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.presentation.bookingdetails.BookingDetailsActivityStarter
import com.dornero.doctor.presentation.common.PresenterBaseActivity
import com.dornero.doctor.presentation.home.main.navigationspinner.ViewType
import com.dornero.doctor.presentation.home.main.navigationspinner.setSpinnerAdapter
import com.dornero.doctor.presentation.home.update.UpdateReceiver
import com.dornero.doctor.presentation.home.update.UpdateServiceStarter
import com.dornero.doctor.presentation.settings.SettingsActivityStarter
import com.dornero.doctor.view.BlockableViewPager
import com.marcinmoskala.minions.extraBoolean
import com.marcinmoskala.minions.today
import org.joda.time.LocalDate

@MakeActivityStarter
class MainActivity : PresenterBaseActivity() {

    private var pagerAdapter: HomePagerAdapter? = null

    /**
     * Read from the intent extra under loadCacheKey, and true when the extra is absent.
     */
    val loadCache by extraBoolean(loadCacheKey, true)
    override val presenter by lazy { MainPresenter(this) }
    val snackbarController by lazy {
        val coordinatorLayout = findViewById(R.id.home_coordinator) as CoordinatorLayout
        SnackbarController(coordinatorLayout)
    }

    /**
     * The first date in the list of the page the pager shows. In a view type that groups several
     * dates per page, this is that page's first listed date.
     */
    val currentDay: LocalDate?
        get() {
            val list = pagerAdapter?.list
            return list?.elementAt((findViewById(R.id.viewPager) as BlockableViewPager).currentItem)?.first()
        }

    /**
     * Flattens every page into one sorted date list, so switching view type regroups the days that
     * are still present.
     */
    val daysList: List<LocalDate>?
        get() {
            val list = pagerAdapter?.list
            return list?.flatMap { it }?.sorted()
        }

    var pagingEnabled: Boolean
        get() = (findViewById(R.id.viewPager) as BlockableViewPager).isPagingEnabled
        set(value) {
            (findViewById(R.id.viewPager) as BlockableViewPager).isPagingEnabled = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.main_activity)
        setUpToolbar()
        // The click passes currentDay, which is null if no adapter has been set yet.
        findViewById<View>(R.id.fab).setOnClickListener { presenter.onFabClicked(currentDay) }
        // Started after setContentView, because the view methods here look up the pager and
        // toolbar by id.
        presenter.onStart()
    }

    fun turnOffLoader() {
        pagerAdapter?.loaderVisible = false
    }

    fun startDaysLoading(from: LocalDate, to: LocalDate) {
        UpdateServiceStarter.start(this, from, to)
    }

    fun startAutoRefresh() {
        UpdateReceiver.startAutoRefresh(this)
    }

    fun startBookingDetailsActivity(booking: Booking) {
        BookingDetailsActivityStarter.start(this, booking)
    }

    fun setDaysAdapter(list: List<LocalDate>, viewType: ViewType) {
        val manager = supportFragmentManager
        // Each call builds a fresh adapter. Days pruned earlier survive only if the given list
        // already omits them, as daysList does.
        pagerAdapter = HomePagerAdapter(manager, list, viewType)
        val pager = findViewById(R.id.viewPager) as BlockableViewPager
        pager.adapter = pagerAdapter
        pager.pageMargin = pager.resources.getDimensionPixelSize(R.dimen.material_small_margin)
        pager.currentItem = pagerAdapter!!.indexOf(today)
    }

    /**
     * Moves to the page of day shifted by plusDiff pages. For example, day at index 10 with
     * plusDiff 2 and a count of 12 gives 12, which is not below 12, so nothing changes.
     */
    fun changeDay(day: LocalDate, plusDiff: Int = 0) {
        pagerAdapter?.indexOf(day)
            ?.plus(plusDiff)
            ?.let { num ->
                if (num != -1 && num < pagerAdapter!!.count) (findViewById(R.id.viewPager) as BlockableViewPager).currentItem = num
            }
    }

    fun deleteDays(daysToKeep: List<LocalDate>, emptyDays: List<LocalDate>) {
        // The pager is passed along so the adapter can update it while removing pages. Nothing
        // happens before an adapter exists.
        pagerAdapter?.deleteDays(daysToKeep, emptyDays, findViewById(R.id.viewPager) as BlockableViewPager)
    }

    fun showVisitAddedSnackbar(booking: Booking, schedule: Schedule) {
        snackbarController.showSnackbar(R.string.toast_visit_added_title,
                R.string.toast_visit_added_button to { v: View -> startBookingDetailsActivity(booking) })
    }

    fun showVisitCancelledSnackbar() {
        snackbarController.showSnackbar(R.string.toast_visit_canceled_title)
    }

    private fun setUpToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar)
        setUpNavigationSpinner(findViewById(R.id.spinner) as Spinner)
        setUpToolbarButtons()
    }

    private fun setUpNavigationSpinner(spinner: Spinner) {
        // Choosing Daily or Weekly rebuilds the adapter from the current days, or from an empty
        // list if none exist yet.
        spinner.setSpinnerAdapter(listOf(ViewType.Daily, ViewType.Weekly)) { setDaysAdapter(daysList ?: listOf(), it) }
    }

    private fun setUpToolbarButtons() {
        (findViewById(R.id.dayText) as TextView).text = today.dayOfMonth.toString()
        findViewById<View>(R.id.day).setOnClickListener { changeDay(today) }
        findViewById<View>(R.id.settings).setOnClickListener { SettingsActivityStarter.start(this) }
    }

    companion object {
        /**
         * Intent extra key read by loadCache.
         */
        val loadCacheKey = "loadCacheKey"
    }
}
