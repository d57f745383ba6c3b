/*
 * Keeps the main activity's day pager to a window from one month before to one month after today,
 * hiding days whose stored items are empty. onStart fills the pager with every day in the window
 * and prunes the empty ones at once. When loadCache is set, it then starts the update service for
 * the whole window and auto refresh. Otherwise it prunes the window again on the UI thread. Later,
 * each ItemsUpdatedEvent prunes only the dates it covers, and onResume asks the update service to
 * reload the visible day.
 */
package com.dornero.doctor.presentation.home.main

import com.dornero.doctor.db.getItemsInAddresses
import com.dornero.doctor.presentation.common.Presenter
import com.dornero.doctor.presentation.events.ItemsUpdatedEvent
import com.dornero.doctor.presentation.home.main.navigationspinner.ViewType
import com.dornero.doctor.presentation.home.update.UpdateServiceStarter
import com.marcinmoskala.minions.listOfDays
import com.marcinmoskala.minions.today
import org.joda.time.LocalDate

class LoadDaysSubpresenter(val view: MainActivity) : Presenter() {

    /**
     * The window is fixed from today's date when the subpresenter is built, so both the pager and
     * the cache load cover the same two months.
     */
    private val loadStartDate = today.minusMonths(1)
    private val loadEndDate = today.plusMonths(1)

    /**
     * One shared list, so the pager pages and the first pruning pass cover exactly the same dates.
     */
    private val basicListOfDays by lazy {
        listOfDays(loadStartDate, loadEndDate)
    }

    override fun onStart() {
        createDaysInView()
        if (view.loadCache) {
            fillCacheAndDeleteDays()
        } else {
            onItemsUpdated(basicListOfDays)
        }
    }

    override fun onResume() {
        super.onResume()
        view.currentDay?.let { refreshCurrentDay(it) }
    }

    fun onEvent(event: ItemsUpdatedEvent) {
        val days = listOfDays(event.startDate, event.endDate)
        onItemsUpdated(days)
    }

    private fun onItemsUpdated(itemsUpdatedDates: List<LocalDate>) {
        // Posted to the UI thread because pruning changes the pager and its adapter.
        view.runOnUiThread { deleteEmptyDays(itemsUpdatedDates) }
    }

    private fun createDaysInView() {
        view.setDaysAdapter(basicListOfDays, ViewType.Daily)
        deleteEmptyDays(basicListOfDays)
    }

    private fun deleteEmptyDays(itemsUpdatedDates: List<LocalDate>) {
        // A day is empty when it is not today and its stored items are known to be empty
        val (emptyDaysToDelete, daysToKeep) = itemsUpdatedDates.partition {
            // Today is never deleted, so the page that setDaysAdapter opens on stays in the pager.
            // A null result means nothing is stored yet, and the day is kept.
            it != today && (view.getItemsInAddresses(it)
                    ?.isEmpty() ?: false)
        }
        view.apply {
            deleteDays(daysToKeep, emptyDaysToDelete)
            // The loader goes away only when a whole batch turns out empty and spans at least 28
            // days. A one-day refresh from onResume with no items leaves it shown.
            if (daysToKeep.isEmpty() && emptyDaysToDelete.size >= 28) { // 28 is min length of february month
                turnOffLoader()
            }
        }
    }

    private fun refreshCurrentDay(day: LocalDate) {
        UpdateServiceStarter.start(view, day, day)
    }

    private fun fillCacheAndDeleteDays() {
        view.startDaysLoading(loadStartDate, loadEndDate)
        view.startAutoRefresh()
    }
}
