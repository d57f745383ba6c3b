/*
 * Loads the stored items for a set of days and hands them to the day fragment, redrawing only when
 * the item summary has changed. Refreshes are asked of the update service once on every resume and
 * every two minutes after start. Local reloads happen on resume and on any items-updated event
 * whose date range touches one of the days. Each load goes through onItemsLoaded, which picks one
 * of three outcomes. visibleShortList carries the last shown summary from one load to the next.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday

import com.dornero.doctor.old.common.oldApplySchedulers
import com.dornero.doctor.old.common.oldLogErrorFun
import com.dornero.doctor.old.common.oldSmartSubscribe
import com.dornero.doctor.old.db.oldGetItemsInAddresses
import com.dornero.doctor.old.events.OldItemsUpdatedEvent
import com.dornero.doctor.old.model.OldDaysList
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldItemsInAddress
import com.dornero.doctor.old.model.oldAllItemsAreEmpty
import com.dornero.doctor.old.presentation.common.OldPresenter
import com.dornero.doctor.old.presentation.home.itemsduringday.items.OldItemsDuringDay
import com.dornero.doctor.old.presentation.home.update.OldUpdateServiceStarter
import com.dornero.doctor.old.service.home.items.oldMapToAdapters
import com.dornero.doctor.old.service.home.main.oldGetItemShort
import com.dornero.doctor.old.service.home.main.OldItemShort
import com.marcinmoskala.minions.today

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class OldItemsManagementSubpresenter(val view: OldItemsDuringDayFragment, val days: OldDaysList,
                                  val doctor: OldDoctor) : OldPresenter() {

    /**
     * Summary of the items last passed to the view; replaced on every non-empty load and cleared on
     * an empty one, so the next load can tell whether anything changed.
     */
    private var visibleShortList: Set<OldItemShort> = setOf()

    /**
     * The stored days are read when the observable is subscribed, on its scheduler, and a failed
     * read reaches the subscriber's error handler.
     */
    private fun getLoadItemsObservable(): Observable<List<OldItemsDuringDay?>> {
        // A day with no stored data maps to null instead of being dropped, so the result has one
        // entry per day, in the order of days.list.
        return Observable.fromCallable { days.list.map { date ->
            view.context.oldGetItemsInAddresses(date)?.let { itemsInAddresses ->
                OldItemsDuringDay(date, itemsInAddresses.toMutableList())
            }
        } }
    }

    override fun onStart() {
        startPeriodRefresh()
    }

    fun onEvent(event: OldItemsUpdatedEvent) {
        // The range is inclusive at both ends: an event covering days 3 to 5 triggers a reload if
        // day 5 is in this list.
        val thisDay = days.list.any { (event.startDate..event.endDate).contains(it) }
        if(thisDay) {
            loadItemsFromLocal()
        }
    }

    override fun onResume() {
        super.onResume()
        // The refresh request goes out first, and the local load then shows whatever is already
        // stored meanwhile.
        askToRefresh()
        loadItemsFromLocal()
    }

    fun askToRefresh() {
        // With no context, such as when the fragment is detached, no refresh is requested.
        view.context?.let { context ->
            OldUpdateServiceStarter.start(context, doctor, days.first, days.last)
        }
    }

    fun loadItemsFromLocal() {
        // The subscription is kept in subscriptions along with the periodic timer, and load errors
        // are only logged.
        subscriptions += getLoadItemsObservable().oldApplySchedulers().oldSmartSubscribe(
                onHttpError = oldLogErrorFun(),
                onNetworkError = oldLogErrorFun(),
                onSuccess = { onItemsLoaded(it) }
        )
    }

    private fun startPeriodRefresh() {
        // The first tick comes two minutes after start, not at once; the timing value emitted by
        // timeInterval is ignored.
        subscriptions += Observable.interval(2, TimeUnit.MINUTES).timeInterval()
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    askToRefresh()
                })
    }

    private fun hideLoading() {
        view.loadingProgress = false
    }

    private fun onItemsLoaded(itemsInAddresses: List<OldItemsDuringDay?>) {
        // One day without stored data holds back all days, and since onSomeAddressFirstLoad does
        // nothing the loading indicator stays on.
        if (itemsInAddresses.any { it == null }) {
            onSomeAddressFirstLoad()
        } else {
            val data = itemsInAddresses.filterNotNull()
            val allItems = mutableListOf<OldItemsInAddress>()
            data.forEach {
                allItems.addAll(it.items)
            }
            // The emptiness check runs over the items of all days together, so one non-empty day
            // shows the whole list.
            if(allItems.oldAllItemsAreEmpty()) {
                onLoadedDayIsEmpty()
            } else {
                onLoadedDayNotEmpty(data)
            }
        }
    }

    private fun onSomeAddressFirstLoad() {
    }

    private fun onLoadedDayIsEmpty() {
        // Forgotten, so items that come back later count as a change and replace the message.
        visibleShortList = setOf()
        // The message only appears when today is one of the days; otherwise this load only hides
        // the loader.
        if (days.list.contains(today)) {
            view.setNothingTodayInformVisible(true)
        }
        hideLoading()
    }

    private fun onLoadedDayNotEmpty(data: List<OldItemsDuringDay>) {
        val allItems = mutableListOf<OldItemsInAddress>()
        data.forEach {
            allItems.addAll(it.items)
        }
        // This call also overwrites visibleShortList, so it must run exactly once per load.
        if (checkIfElementsDifferent(allItems)) {
            data.forEach {
                it.items.forEach {
                    // Colors are set on the addresses before mapping, so the adapters built below
                    // carry them.
                    it.address.setColor(view.requireContext(), doctor.addresses)
                }
            }
            val displayData = data.oldMapToAdapters().toMutableList()
            view.fillDay(displayData)
            view.setNothingTodayInformVisible(false)
        }
        // Runs whether or not anything was redrawn, so an unchanged reload still ends the loading
        // state.
        hideLoading()
    }

    private fun checkIfElementsDifferent(list: List<OldItemsInAddress>): Boolean {
        val zippedList = oldGetItemShort(list)
        // Both sides are sets, so order and repeats don't count as a change.
        val equals = zippedList == visibleShortList
        visibleShortList = zippedList
        return !equals
    }

}
