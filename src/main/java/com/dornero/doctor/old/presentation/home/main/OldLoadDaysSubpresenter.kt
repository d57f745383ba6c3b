/*
 * Decides which days the main screen's pager shows within a window from one month before today to
 * one month after. On start it builds a daily pager over that window and drops empty days at once.
 * When caching is on, it then starts the update service and auto refresh; otherwise it rechecks
 * the window on the UI thread. Item-update events trigger later rechecks, and each resume
 * refreshes only the day on screen.
 */
package com.dornero.doctor.old.presentation.home.main

import com.dornero.doctor.old.db.oldGetItemsInAddresses
import com.dornero.doctor.old.events.OldItemsUpdatedEvent
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.oldAllItemsAreEmpty
import com.dornero.doctor.old.presentation.common.OldPresenter
import com.dornero.doctor.old.presentation.home.main.navigationspinner.OldViewType
import com.dornero.doctor.old.presentation.home.update.OldUpdateServiceStarter
import com.marcinmoskala.minions.listOfDays
import com.marcinmoskala.minions.today
import org.joda.time.LocalDate

class OldLoadDaysSubpresenter(val view: OldMainActivity, val doctor: OldDoctor) : OldPresenter() {

    private val loadStartDate: LocalDate = today.minusMonths(1)
    private val loadEndDate: LocalDate = today.plusMonths(1)
    /**
     * Computed once from the two bounds above, so it keeps the same two-month window for the life
     * of this subpresenter.
     */
    private val basicListOfDays: List<LocalDate> by lazy { listOfDays(loadStartDate, loadEndDate) }

    override fun onStart() {
        createDaysInView()
        if (view.loadCache) fillCacheAndDeleteDays()
        else onItemsUpdated(basicListOfDays)
    }

    override fun onResume() {
        super.onResume()
        view.currentDay?.let(::refreshCurrentDay)
    }

    fun onEvent(event: OldItemsUpdatedEvent) = onItemsUpdated(listOfDays(event.startDate, event.endDate))

    private fun onItemsUpdated(listOfDays: List<LocalDate>) {
        view.runOnUiThread { deleteEmptyDays(listOfDays) }
    }

    private fun createDaysInView() {
        view.setDaysAdapter(basicListOfDays, OldViewType.Daily)
        deleteEmptyDays(basicListOfDays)
    }

    private fun deleteEmptyDays(listOfDays: List<LocalDate>) {
        val emptyDays: ArrayList<LocalDate> = ArrayList()
        val daysToKeep: ArrayList<LocalDate> = ArrayList()
        for (day in listOfDays) {
            // Today is always kept. Other days are dropped only when the lookup returns items and
            // all of them are empty, so a null lookup keeps the day.
            val empty: Boolean = day != today && view.oldGetItemsInAddresses(day)?.oldAllItemsAreEmpty() ?: false
            if (empty) emptyDays.add(day)
            else daysToKeep.add(day)
        }
        view.deleteDays(daysToKeep, emptyDays)
        // The loader stays up unless nothing survived and the list held at least 28 dropped days,
        // for example a full empty month.
        if(daysToKeep.isEmpty() && emptyDays.size >= 28) view.turnOffLoader()
    }

    private fun refreshCurrentDay(day: LocalDate) = OldUpdateServiceStarter.start(view, doctor, day, day)

    private fun fillCacheAndDeleteDays() {
        view.startDaysLoading(loadStartDate, loadEndDate)
        view.startAutoRefresh()
    }
}
