/*
 * Loads the items stored locally for every date in days, decides what the day view shows, and
 * keeps asking the update service to fetch fresh data. onStart starts a refresh request every two
 * minutes. onResume requests a refresh and then reads local storage, and an ItemsUpdatedEvent that
 * overlaps days triggers another read. Each read yields one entry per date, null where nothing is
 * stored yet, and onItemsLoaded then waits, shows the empty message or refills the list.
 * visibleShortList holds the last shown set so that unchanged results do not rebuild the list.
 */
package com.dornero.doctor.presentation.home.itemsduringday

import com.dornero.doctor.common.applySchedulers
import com.dornero.doctor.common.logErrorFun
import com.dornero.doctor.common.smartSubscribe
import com.dornero.doctor.db.getItemsInAddresses
import com.dornero.doctor.domain.model.DaysList
import com.dornero.doctor.presentation.common.Presenter
import com.dornero.doctor.presentation.events.ItemsUpdatedEvent
import com.dornero.doctor.presentation.home.itemsduringday.items.ItemsDuringDay
import com.dornero.doctor.presentation.home.services.mapToAdapters
import com.dornero.doctor.presentation.home.update.UpdateServiceStarter
import com.marcinmoskala.minions.today
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class ItemsManagementSubpresenter(
    val view: ItemsDuringDayFragment,
    val days: DaysList
) : Presenter() {

    /**
     * Compared as a set, so the order of the days does not matter. It is replaced on every
     * non-empty load, even an unchanged one.
     */
    private var visibleShortList: Set<ItemsDuringDay> = setOf()

    /**
     * The stored days are read when the observable is subscribed, on its scheduler, and a failed
     * read reaches the subscriber's error handler.
     */
    private val loadItemsObservable: Observable<List<ItemsDuringDay?>>
        get() = Observable.fromCallable {
            val result = mutableListOf<ItemsDuringDay?>()
            days.list.forEach { date ->
                val items = view.context.getItemsInAddresses(date)
                result.add(items?.let { ItemsDuringDay(date, it) })
            }
            result
        }

    override fun onStart() {
        startPeriodRefresh()
    }

    fun onEvent(event: ItemsUpdatedEvent) {
        // Both ends of the range count: an update from day 5 to day 10 overlaps days 3 to 5 at day
        // 5, so items reload.
        if (days.list.any { it in event.startDate..event.endDate }) {
            loadItemsFromLocal()
        }
    }

    override fun onResume() {
        super.onResume()
        askToRefresh()
        loadItemsFromLocal()
    }

    fun askToRefresh() {
        // Without an attached context no refresh is requested. The service gets the first and last
        // of days as its range.
        view.context?.let { UpdateServiceStarter.start(it, days.first, days.last) }
    }

    fun loadItemsFromLocal() {
        subscriptions += loadItemsObservable
            .applySchedulers()
            .smartSubscribe(
                onSuccess = { onItemsLoaded(it) },
                onNetworkError = logErrorFun(),
                onHttpError = logErrorFun()
            )
    }

    private fun startPeriodRefresh() {
        // Ticks start two minutes after subscribing, not immediately, and are delivered on the
        // main thread before askToRefresh runs.
        subscriptions += Observable.interval(2, TimeUnit.MINUTES)
            .timeInterval()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { askToRefresh() }
    }

    private fun hideLoading() {
        view.loadingProgress = false
    }

    private fun onItemsLoaded(itemsInAddresses: List<ItemsDuringDay?>) = when {
        // While any day still has no stored items, nothing changes on screen and the loading
        // indicator stays.
        itemsInAddresses.any { it == null } -> {
            onSomeAddressFirstLoad()
        }
        // This branch is reached only when no entry is null, so the non-null assertion cannot fail
        // here.
        itemsInAddresses.all { it !!.items.isEmpty() } -> {
            onLoadedDayIsEmpty()
        }
        else -> onLoadedDayNotEmpty(itemsInAddresses.filterNotNull())
    }

    private fun onSomeAddressFirstLoad() {
        // No action when some day has no stored items yet
    }

    private fun onLoadedDayIsEmpty() {
        // Forgotten, so items that come back later count as a change and replace the message.
        visibleShortList = setOf()
        // The nothing-today message is shown only when today is one of the days; otherwise it is
        // left as it was.
        if (today in days.list) {
            view.setNothingTodayInformVisible(true)
        }
        hideLoading()
    }

    private fun onLoadedDayNotEmpty(list: List<ItemsDuringDay>) {
        if (checkIfElementsDifferent(list)) {
            val items = list.flatMap { it.mapToAdapters() }
            view.fillDay(items)
            view.setNothingTodayInformVisible(false)
        }
        hideLoading()
    }

    private fun checkIfElementsDifferent(list: List<ItemsDuringDay>): Boolean {
        val newItems = list.toSet()
        // Equality relies on ItemsDuringDay equality. The cache is updated before returning in
        // both cases.
        val result = newItems != visibleShortList
        visibleShortList = newItems
        return result
    }
}
