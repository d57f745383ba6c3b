/*
 * Swaps a free slot for a break and back through the booking APIs, returning the replacement row
 * adapter. Each public function calls its API with the doctor, the adapter's address and its item,
 * keeps the adapter's buttonLoading flag set while the request runs, and then flatMaps the
 * response into a private builder that emits exactly one new adapter and completes. The new
 * adapter keeps the old one's address and start time, so the row can take the old one's place.
 */
package com.dornero.doctor.old.service.home.items

import com.dornero.doctor.old.common.oldAddStartFinishActions
import com.dornero.doctor.old.common.oldGetLocation
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldSlot
import com.dornero.doctor.old.model.OldSlotBreak
import com.dornero.doctor.old.network.api.booking.OldAddBreakApi
import com.dornero.doctor.old.network.api.booking.OldDeleteBreakApi
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldSlotBreakItemAdapter
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldSlotItemAdapter
import okhttp3.ResponseBody
import retrofit2.Response
import rx.Observable

fun oldDeleteSlotObservable(addBreakApi: OldAddBreakApi, doctor: OldDoctor, slotAdapter: OldSlotItemAdapter): Observable<OldSlotBreakItemAdapter> {
    return addBreakApi.call(doctor, slotAdapter.address, slotAdapter.item).oldAddStartFinishActions(
            { slotAdapter.buttonLoading = true },
            { slotAdapter.buttonLoading = false })
            .flatMap { slotToSlotBreakObservable(slotAdapter, it) }
}

private fun slotToSlotBreakObservable(slotAdapter: OldSlotItemAdapter, r: Response<ResponseBody>) = Observable.create<OldSlotBreakItemAdapter> { t ->
    val breakId = r.oldGetLocation().substringAfter("/breaks/")
    val newSlotBreakAdapter = OldSlotBreakItemAdapter(slotAdapter.address, OldSlotBreak(breakId, slotAdapter.item.startTime))
    t.onNext(newSlotBreakAdapter)
    t.onCompleted()
}

fun oldDeleteBreakObservable(deleteBreakApi: OldDeleteBreakApi, doctor: OldDoctor, slotAdapter: OldSlotBreakItemAdapter): Observable<OldSlotItemAdapter> {
    return deleteBreakApi.call(doctor, slotAdapter.address, slotAdapter.item.id).oldAddStartFinishActions(
            { slotAdapter.buttonLoading = true },
            { slotAdapter.buttonLoading = false })
            .flatMap { slotBreakToSlotObservable(slotAdapter) }
}

/**
 * The delete response is not read; the slot is rebuilt only from the break's address and start
 * time.
 */
private fun slotBreakToSlotObservable(slotBreakItem: OldSlotBreakItemAdapter) = Observable.create<OldSlotItemAdapter> { t ->
    val newSlotAdapter = OldSlotItemAdapter(slotBreakItem.address, OldSlot(slotBreakItem.item.startTime))
    t.onNext(newSlotAdapter)
    t.onCompleted()
}
