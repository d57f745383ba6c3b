/*
 * Handles user actions on the day list for the dates in days: turning a free slot into a break and
 * back, extending a slot, and pull-to-refresh. Loading and redisplaying items is left to
 * ItemsManagementSubpresenter, added as a subpresenter in onStart so it follows this presenter's
 * lifecycle. Each conversion calls the server through an observable kept in subscriptions. Only on
 * success does it swap the row in the view and mirror the change into the locally stored items.
 * Events for items whose start date is not among days are ignored.
 */
package com.dornero.doctor.presentation.home.itemsduringday

import com.dornero.doctor.common.applySchedulers
import com.dornero.doctor.common.smartSubscribe
import com.dornero.doctor.db.addBreakToItemsInAddresses
import com.dornero.doctor.db.deleteBreakFromItemsInAddresses
import com.dornero.doctor.domain.model.DaysList
import com.dornero.doctor.network.api.booking.AddBreakApi
import com.dornero.doctor.network.api.events.EventChangeApi
import com.dornero.doctor.presentation.common.Presenter
import com.dornero.doctor.presentation.home.event.CancelSlotBreakClickedEvent
import com.dornero.doctor.presentation.home.event.CancelSlotClickedEvent
import com.dornero.doctor.presentation.home.event.MultipleSlotsClickEvent
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.SlotBreakItemAdapter
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.SlotItemAdapter
import com.dornero.doctor.presentation.home.services.deleteBreakObservable
import com.dornero.doctor.presentation.home.services.deleteSlotObservable

class ItemsDuringDayPresenter(
    val view: ItemsDuringDayFragment,
    val days: DaysList
) : Presenter() {

    /**
     * Both APIs are built lazily from the fragment's context, so they must not be first used
     * before the fragment is attached.
     */
    private val addBreakApi by AddBreakApi.lazyGet(view.requireContext())
    private val deleteBreakApi by EventChangeApi.lazyGet(view.requireContext())
    private val itemsManagementSubpresenter by lazy { ItemsManagementSubpresenter(view, days) }

    override fun onStart() {
        subpresenters += itemsManagementSubpresenter
    }

    fun onEvent(event: MultipleSlotsClickEvent) {
        view.extendSlot(event.itemAdapter)
    }

    fun onEvent(event: CancelSlotClickedEvent) {
        // A slot dated outside days is skipped, so this presenter never converts items of another
        // day.
        if (event.slotItemAdapter.item.start.toLocalDate() in days.list) {
            slotToBreak(event.slotItemAdapter)
        }
    }

    fun onEvent(event: CancelSlotBreakClickedEvent) {
        if (event.slotBreakItem.item.start.toLocalDate() in days.list) {
            breakToSlot(event.slotBreakItem)
        }
    }

    fun onSwipeRefresh() {
        itemsManagementSubpresenter.askToRefresh()
    }

    private fun slotToBreak(slotAdapter: SlotItemAdapter) {
        subscriptions += deleteSlotObservable(addBreakApi, slotAdapter)
            .applySchedulers()
            .smartSubscribe(onSuccess = {
                view.replaceItem(slotAdapter, SlotBreakItemAdapter(it.copy(schedule = slotAdapter.item.schedule)))
                view.requireContext().addBreakToItemsInAddresses(it)
            })
    }

    private fun breakToSlot(slotBreakItem: SlotBreakItemAdapter) {
        subscriptions += deleteBreakObservable(deleteBreakApi, slotBreakItem)
            .applySchedulers()
            .smartSubscribe(onSuccess = {
                view.replaceItem(slotBreakItem, SlotItemAdapter(it))
                view.requireContext().deleteBreakFromItemsInAddresses(
                    slotBreakItem.item, slotBreakItem.schedule
                )
            })
    }
}
