/*
 * Builds observables that swap a slot for a break and back. Each one wraps an API call so that the
 * adapter's button shows as loading between start and finish. Subscribing is left to the caller.
 */
package com.dornero.doctor.presentation.home.services

import com.dornero.doctor.common.addStartFinishActions
import com.dornero.doctor.domain.model.Slot
import com.dornero.doctor.domain.model.SlotBreak
import com.dornero.doctor.network.api.booking.AddBreakApi
import com.dornero.doctor.network.api.events.EventChangeApi
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.SlotBreakItemAdapter
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.SlotItemAdapter
import rx.Observable

fun deleteSlotObservable(addBreakApi: AddBreakApi, slotAdapter: SlotItemAdapter): Observable<SlotBreak> {
    val item = slotAdapter.item
    val start = item.start
    val end = item.end

    // The slot is removed by adding a break over its exact start and end; the break comes back
    // on the blocks schedule.
    return addBreakApi.call(start, end)
        .addStartFinishActions(
            { slotAdapter.buttonLoading = true },
            { slotAdapter.buttonLoading = false }
        )
}

fun deleteBreakObservable(deleteBreakApi: EventChangeApi, slotAdapter: SlotBreakItemAdapter): Observable<Slot> {
    val item = slotAdapter.item
    val slotId = item.id
    val start = item.start
    val end = item.end
    // The fields are read before the call so that the rebuilt slot keeps the break's times and
    // schedule.
    val schedule = item.schedule

    // The break is deleted by its id.
    return deleteBreakApi.delete(slotId)
        .addStartFinishActions(
            { slotAdapter.buttonLoading = true },
            { slotAdapter.buttonLoading = false }
        )
        .map {
            // The API's response value is ignored; each emission is replaced by a new slot
            // covering the removed break.
            Slot(start, end, schedule)
        }
}
