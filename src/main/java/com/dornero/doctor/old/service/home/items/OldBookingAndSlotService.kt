/*
 * Loads bookings, slots and slot breaks for every address of a doctor over a date range, and
 * gathers the results into one OldItemsInAddress per address. For each address, a request runs
 * only when the address lists the matching link; otherwise an empty list stands in. The three
 * results are zipped and filtered. Then toList collects the results for all addresses into a
 * single emitted list.
 */
package com.dornero.doctor.old.service.home.items

import com.dornero.doctor.common.toDateTimeAtEndOfDay
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldItemsInAddress
import com.dornero.doctor.old.model.OldSlot
import com.dornero.doctor.old.model.OldSlotBreak
import com.dornero.doctor.old.model.contains
import com.dornero.doctor.old.service.OldItemListApis
import kotlin.collections.emptyList
import org.joda.time.DateTime
import org.joda.time.LocalDate
import rx.Observable

fun oldGetBookingsAndSlots(itemListApis: OldItemListApis,
                           startDate: LocalDate,
                           endDate: LocalDate,
                           doctor: OldDoctor): Observable<List<OldItemsInAddress>> {
    // toList emits only after every address's Observable completes, and an error from any request
    // errors the whole result.
    return Observable.from(doctor.addresses)
            .flatMap { address ->
                getItems(address, itemListApis, doctor, startDate.toDateTimeAtStartOfDay(), endDate.toDateTimeAtEndOfDay())
            }
            .toList()
}

private fun getItems(address: OldAddress, itemListApis: OldItemListApis, doctor: OldDoctor, startDate: DateTime, endDate: DateTime): Observable<OldItemsInAddress> {
    // zip pairs the sources' emissions in order. Only bookings with status "booked", and slots or
    // breaks that start after the current time, are kept.
    return Observable.zip(
            address.hasLinkOrEmptyObservable("bookings") { itemListApis.getBookingsApi.call(address, doctor, startDate, endDate) },
            address.hasLinkOrEmptyObservable("slots") { itemListApis.getSlotsApi.call(address, doctor, startDate, endDate) },
            address.hasLinkOrEmptyObservable("breaks") { itemListApis.getSlotBreaksApi.call(address, doctor, startDate, endDate) },
            { bookings, slots, slotBreaks ->
                OldItemsInAddress(
                        address,
                        bookings.filter { it.status == "booked" },
                        slots.filter { it.startTime.isAfterNow },
                        slotBreaks.filter { it.startTime.isAfterNow }
                )
            })
}

private fun <T> OldAddress.hasLinkOrEmptyObservable(link: String, function: () -> Observable<List<T>>): Observable<List<T>> =
        if (this.links.contains(link))
            function()
        else
            Observable.just(emptyList())
