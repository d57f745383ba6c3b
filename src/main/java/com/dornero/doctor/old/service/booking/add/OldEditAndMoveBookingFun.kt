/*
 * Updates an existing booking in two sequential stages: first an edit of its form data, then a
 * move when needed, ending with the booking read back from the server. Each stage depends on the
 * booking's links. Without an "edit" link, the edit is replaced by a ready-made OK response, and
 * without a "move" link no move is sent. oldErrorOnError turns non-2xx responses into errors, so a
 * failed edit stops the move stage from running.
 */
package com.dornero.doctor.old.service.booking.add

import com.dornero.doctor.old.common.oldGetLocation
import com.dornero.doctor.old.common.oldJustOkResponse
import com.dornero.doctor.old.common.oldToStandardString
import com.dornero.doctor.old.common.parsing.oldUnflatten
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldBookingData
import com.dornero.doctor.old.model.OldLinks
import com.dornero.doctor.old.model.contains
import com.dornero.doctor.old.network.api.booking.OldEditBookingApi
import com.dornero.doctor.old.network.api.booking.OldGetBookingByIdApi
import com.dornero.doctor.old.network.api.booking.OldMoveBookingApi
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException
import rx.Observable

fun oldEditAndMoveBooking(
    editBookingApi: OldEditBookingApi,
    moveBookingApi: OldMoveBookingApi,
    doctorId: String,
    getBookingByIdApi: OldGetBookingByIdApi,
    oldBookingData: OldBookingData,
    dataForNewBooking: OldDataForNewBooking
): Observable<OldBooking> {
    // The edit response is discarded; flatMap only waits for it to succeed before the move stage
    // starts.
    return editObservableIfChanged(editBookingApi,
        doctorId,
        dataForNewBooking.address.id,
        oldBookingData.booking.id,
        oldBookingData.booking.links,
        dataForNewBooking.data).oldErrorOnError().flatMap {
        moveObservableIfChanged(moveBookingApi, getBookingByIdApi, doctorId, oldBookingData, dataForNewBooking)
    }
}

private fun editObservableIfChanged(editBookingApi: OldEditBookingApi,
                                    doctorId: String,
                                    addressId: String,
                                    bookingId: String,
                                    bookingLinks: OldLinks?,
                                    dataProviders: Map<String, Any>
): Observable<Response<ResponseBody>> {
    return if (bookingLinks.contains("edit")) {
        // Values are stringified and unflattened, and the LinkedHashMap copy keeps the unflattened
        // entries' iteration order.
        val unflattened = oldUnflatten(dataProviders.mapValues { it.value.toString() })
        editBookingApi.call(doctorId, addressId, bookingId, LinkedHashMap(unflattened))
    } else {
        oldJustOkResponse()
    }
}

private fun moveObservableIfChanged(moveBookingApi: OldMoveBookingApi,
                                    getBookingByIdApi: OldGetBookingByIdApi,
                                    doctorId: String,
                                    oldBookingData: OldBookingData,
                                    dataForNewBooking: OldDataForNewBooking
): Observable<OldBooking> {
    val moveLinkExist = oldBookingData.booking.links.contains("move")
    val addressChanged = dataForNewBooking.address != oldBookingData.address
    // isEqual compares instants, so the same moment expressed in another time zone is not treated
    // as a change.
    val startTimeChanged = !oldBookingData.booking.startTime.isEqual(dataForNewBooking.startTime)
    val oldService = oldBookingData.booking.service
    val newService = dataForNewBooking.service
    // Addresses and services are compared with equals, so any differing property counts as a
    // change.
    val serviceChanged = newService != oldService
    // A move is sent only when a "move" link exists and the address, start time or service
    // differs. Otherwise the booking is read back as it stands, so an edit shows at once.
    return if (moveLinkExist && (addressChanged || startTimeChanged || serviceChanged)) {
        val oldAddressId = oldBookingData.address.id
        val bookingId = oldBookingData.booking.id
        val newAddressId = dataForNewBooking.address.id
        val newDateTimeFormatted = dataForNewBooking.startTime.oldToStandardString()

        moveBookingApi.call(doctorId,
            oldAddressId,
            bookingId,
            newAddressId,
            newDateTimeFormatted,
            newService.id)
            .oldErrorOnError()
            .flatMap { response   ->
                val movedBookingId = getBookingId(response)
                // The moved booking is re-read under the id taken from the move response and under
                // the new address.
                getBookingByIdApi.call(movedBookingId, oldBookingData.doctor.id, dataForNewBooking.address.id)
            }
    } else {
        // Without a move, the booking is read back with its existing id and original address.
        getBookingByIdApi.call(oldBookingData.booking.id, oldBookingData.doctor.id, oldBookingData.address.id)
    }
}

// The id of the moved booking is read from the response's Location header.
private fun getBookingId(response: Response<ResponseBody>): String {
    val locationHeader = response.oldGetLocation()
    val idPart = "/bookings/"
    // Everything after "/bookings/" is taken, so ".../bookings/42" gives "42"; if the marker is
    // absent, substringAfter returns the whole header.
    return locationHeader.substringAfter(idPart)
}

/**
 * A 2xx response passes through unchanged; any other code throws HttpException, which map delivers
 * as onError, so a 409, for example, ends the stream.
 */
fun Observable<Response<ResponseBody>>.oldErrorOnError(): Observable<Response<ResponseBody>> = map {
    when (it.code()) {
        in (200..299) -> it
        else -> throw HttpException(it)
    }
}
