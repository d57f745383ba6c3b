/*
 * Loads the messages of one booking and turns each OldBookingMessageDto into an OldBookingMessage.
 * The doctor, address and booking objects supply only their ids to the path, and the response's
 * list wrapper is unwrapped before emission.
 */
package com.dornero.doctor.old.network.api.booking

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldBookingMessage
import com.dornero.doctor.old.model.OldBookingMessageDto
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.network.dto.common.OldListWrapper
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import retrofit2.http.GET
import retrofit2.http.Path
import rx.Observable

interface OldGetMessagesApi {

    interface Api {

        @GET("v3/doctors/{doctorId}/addresses/{addressId}/bookings/{bookingId}/messages")
        fun callImpl(@Path("doctorId") doctorId: String,
                     @Path("addressId") addressId: String,
                     @Path("bookingId") bookingId: String): Observable<OldListWrapper<OldBookingMessageDto>>
    }

    fun call(doctor: OldDoctor, address: OldAddress, booking: OldBooking): Observable<List<OldBookingMessage>>

    companion object : OldProvider<OldGetMessagesApi>({
        val api = OldAuthenticatedRetrofit[it].create(Api::class.java)

        object : OldGetMessagesApi {

            override fun call(doctor: OldDoctor,
                              address: OldAddress,
                              booking: OldBooking) =
                    api.callImpl(doctor.id, address.id, booking.id)
                            .map { it.items.map { OldBookingMessage(it) } }
        }
    })
}
