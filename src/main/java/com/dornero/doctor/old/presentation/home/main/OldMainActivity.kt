/*
 * Hosts a pager of days for one doctor, plus a toolbar with today's date, a settings button and a
 * daily/weekly spinner. The presenter drives the screen through the public methods, which build,
 * prune and reposition the pager and start the update service, auto refresh or booking details.
 * Pager state lives in pagerAdapter, whose list holds one group of days per page. The spinner
 * rebuilds that adapter from the days it currently holds.
 */
package com.dornero.doctor.old.presentation.home.main

import activitystarter.Arg
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.old.model.OldBookingData
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.presentation.booking.details.OldBookingDetailsActivityStarter
import com.dornero.doctor.old.presentation.common.OldPresenterBaseActivity
import com.dornero.doctor.old.presentation.home.main.navigationspinner.OldViewType
import com.dornero.doctor.old.presentation.home.main.navigationspinner.oldSetSpinnerAdapter
import com.dornero.doctor.old.presentation.home.update.OldUpdateReceiver
import com.dornero.doctor.old.presentation.home.update.OldUpdateServiceStarter
import com.dornero.doctor.old.presentation.settings.OldSettingsActivityStarter
import com.dornero.doctor.old.view.OldBlockableViewPager
import com.marcinmoskala.minions.extraBoolean
import com.marcinmoskala.minions.today
import org.joda.time.LocalDate

class OldMainActivity : OldPresenterBaseActivity() {

    companion object {
        val loadCacheKey = "loadCacheKey"
    }

    @Arg lateinit var doctor: OldDoctor
    /**
     * Lazy, so the presenter is built on first use; doctor must be set by then, or reading the
     * lateinit property throws.
     */
    override val presenter: OldMainPresenter by lazy { OldMainPresenter(this, doctor) }
    /**
     * Defaults to true when the starting intent carries no such extra.
     */
    val loadCache: Boolean by extraBoolean(loadCacheKey, true)

    private var pagerAdapter: OldHomePagerAdapter? = null
    val snackbarController: OldSnackbarController by lazy {
        OldSnackbarController(findViewById<CoordinatorLayout>(R.id.home_coordinator))
    }

    val currentDay: LocalDate?
        get() = pagerAdapter?.list?.run {
            val pager: OldBlockableViewPager = findViewById(R.id.viewPager)
            elementAt(pager.currentItem)?.first()
        }

    val daysList: List<LocalDate>?
        get() = pagerAdapter?.list?.flatMap { it }?.sorted()

    var pagingEnabled: Boolean
        get() = findViewById<OldBlockableViewPager>(R.id.viewPager).isPagingEnabled
        set(value) { findViewById<OldBlockableViewPager>(R.id.viewPager).isPagingEnabled = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.old_main_activity)
        setUpToolbar()
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { presenter.onFabClicked() }
        presenter.onStart()
        askForAllPermissions()
    }

    fun turnOffLoader() { pagerAdapter?.loaderVisible = false}
    fun startDaysLoading(from: LocalDate, to: LocalDate) = OldUpdateServiceStarter.start(this, doctor, from, to)
    fun startAutoRefresh() = OldUpdateReceiver.startAutoRefresh(this)
    fun startBookingDetailsActivity(bookingData: OldBookingData) = OldBookingDetailsActivityStarter.start(this, bookingData)

    fun setDaysAdapter(list: List<LocalDate>, viewType: OldViewType) {
        // Replaces any previous adapter outright, then positions the pager on today's page.
        pagerAdapter = OldHomePagerAdapter(supportFragmentManager, list, doctor, viewType)
        val pager = findViewById<OldBlockableViewPager>(R.id.viewPager)
        pager.adapter = pagerAdapter
        pager.pageMargin = pager.resources.getDimensionPixelSize(R.dimen.material_small_margin)
        pager.currentItem = pagerAdapter!!.indexOf(today)
    }

    fun changeDay(day: LocalDate, plusDiff: Int = 0) {
        // Offsets the day's page by plusDiff. For example, a day on page 5 with plusDiff -1 moves
        // to page 4. An index of -1, or one at or past the page count, leaves the pager where it
        // is.
        val index: Int? = pagerAdapter?.indexOf(day)?.plus(plusDiff)
        if (index != null && index != -1 && index < pagerAdapter!!.count) findViewById<OldBlockableViewPager>(R.id.viewPager).currentItem = index
    }

    fun deleteDays(daysToKeep: List<LocalDate>, emptyDays: List<LocalDate>) {
        // Does nothing until setDaysAdapter has created the adapter.
        pagerAdapter?.deleteDays(daysToKeep, emptyDays, findViewById<OldBlockableViewPager>(R.id.viewPager))
    }


    fun showVisitAddedSnackbar(bookingData: OldBookingData) {
        snackbarController.showSnackbar(
                R.string.toast_visit_added_title,
                R.string.toast_visit_added_button to { _: View -> startBookingDetailsActivity(bookingData) }
        )
    }

    fun showVisitCancelledSnackbar() {
        snackbarController.showSnackbar(R.string.toast_visit_canceled_title)
    }

    private fun setUpToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        setUpNavigationSpinner(findViewById(R.id.spinner))
        setUpToolbarButtons()
    }

    private fun setUpNavigationSpinner(spinner: Spinner) {
        // Picking a view type rebuilds the adapter from all currently held days, or from an empty
        // list if no adapter exists yet.
        spinner.oldSetSpinnerAdapter(listOf(OldViewType.Daily, OldViewType.Weekly)) { setDaysAdapter(daysList ?: listOf(), it) }
    }

    private fun setUpToolbarButtons() {
        findViewById<TextView>(R.id.dayText).text = today.dayOfMonth.toString()
        // Tapping the date returns the pager to today's page, if today is still in the adapter.
        findViewById<FrameLayout>(R.id.day).setOnClickListener { changeDay(today) }
        findViewById<ImageView>(R.id.settings).setOnClickListener { OldSettingsActivityStarter.start(this, doctor) }
    }

}
