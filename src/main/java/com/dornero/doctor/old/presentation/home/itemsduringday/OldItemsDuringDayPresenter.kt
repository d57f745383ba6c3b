/*
 * Handles events from the day list screen: expanding grouped slots, turning a slot into a break
 * and back again, and pull-to-refresh. Item loading and refreshing belong to an items-management
 * subpresenter, which is registered in onStart. A slot or break change first checks that the
 * item's day is one of the days shown. It then runs a service observable on the schedulers set by
 * oldApplySchedulers and replaces the old item adapter in the view with the one that is emitted.
 * Each such subscription is stored in subscriptions.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday

import com.dornero.doctor.old.common.oldApplySchedulers
import com.dornero.doctor.old.common.oldSmartSubscribe
import com.dornero.doctor.old.model.OldDaysList
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.network.api.booking.OldAddBreakApi
import com.dornero.doctor.old.network.api.booking.OldDeleteBreakApi
import com.dornero.doctor.old.presentation.common.OldPresenter
import com.dornero.doctor.old.presentation.home.event.OldCancelSlotBreakClickedEvent
import com.dornero.doctor.old.presentation.home.event.OldCancelSlotClickedEvent
import com.dornero.doctor.old.presentation.home.event.OldMultipleSlotsClickEvent
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldSlotBreakItemAdapter
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldSlotItemAdapter
import com.dornero.doctor.old.service.home.items.oldDeleteBreakObservable
import com.dornero.doctor.old.service.home.items.oldDeleteSlotObservable

class OldItemsDuringDayPresenter(val view: OldItemsDuringDayFragment, val days: OldDaysList, val doctor: OldDoctor)
    : OldPresenter() {

    /**
     * Both APIs are created lazily from the fragment's context; requireContext throws if the
     * fragment is not attached when one is first used.
     */
    private val addBreakApi by OldAddBreakApi.lazyGet(view.requireContext())
    private val deleteBreakApi by OldDeleteBreakApi.lazyGet(view.requireContext())
    /**
     * Lazy, so onStart and onSwipeRefresh both use one single instance.
     */
    private val itemsManagementSubpresenter by lazy { OldItemsManagementSubpresenter(view, days, doctor) }

    override fun onStart() {
        subpresenters += itemsManagementSubpresenter
    }

    fun onEvent(event: OldMultipleSlotsClickEvent) {
        view.extendSlot(event.itemAdapter)
    }

    fun onEvent(event: OldCancelSlotClickedEvent) = slotToBreak(event.slotItemAdapter)

    fun onEvent(event: OldCancelSlotBreakClickedEvent) = breakToSlot(event.slotBreakItem)

    fun onSwipeRefresh() {
        itemsManagementSubpresenter.askToRefresh()
    }

    private fun slotToBreak(slotAdapter: OldSlotItemAdapter) {
        // A slot whose day is not in days.list is ignored. To turn a slot into a break, the
        // add-break API is passed to oldDeleteSlotObservable.
        if (days.list.contains(slotAdapter.item.startTime.toLocalDate())) {
            subscriptions += oldDeleteSlotObservable(addBreakApi, doctor, slotAdapter).oldApplySchedulers().oldSmartSubscribe {
                newSlotBreakAdapter -> view.replaceItem(slotAdapter, newSlotBreakAdapter)
            }
        }
    }

    private fun breakToSlot(slotBreakItem: OldSlotBreakItemAdapter) {
        if (days.list.contains(slotBreakItem.item.startTime.toLocalDate())) {
            // The reverse of slotToBreak: the emitted slot adapter replaces the break item in the
            // view.
            subscriptions += oldDeleteBreakObservable(deleteBreakApi, doctor, slotBreakItem).oldApplySchedulers().oldSmartSubscribe {
                newSlotAdapter -> view.replaceItem(slotBreakItem, newSlotAdapter)
            }
        }
    }
}
