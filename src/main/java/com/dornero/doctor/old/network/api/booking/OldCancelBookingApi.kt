/*
 * Cancels one booking by sending DELETE for its id under the doctor's address. The companion
 * lambda builds the Api from the authenticated Retrofit for a context and wraps it in an object
 * that forwards the ids of the three models. The result is typed Any, so callers get whatever the
 * converter produces for the reply.
 */
package com.dornero.doctor.old.network.api.booking

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import retrofit2.http.DELETE
import retrofit2.http.Path
import rx.Observable

interface OldCancelBookingApi {

    fun call(doctor: OldDoctor, address: OldAddress, booking: OldBooking): Observable<Any>

    interface Api {

        // Each placeholder in the template must match a @Path name below; Retrofit rejects a
        // mismatch when it builds the method.
        @DELETE("v3/doctors/{doctor_id}/addresses/{address_id}/bookings/{booking_id}")
        fun callImpl(@Path("doctor_id") doctorId: String,
                     @Path("address_id") addressId: String,
                     @Path("booking_id") bookingId: String): Observable<Any>

    }

    companion object : OldProvider<OldCancelBookingApi>({ context ->

        val api = OldAuthenticatedRetrofit.get(context).create(Api::class.java)
        object : OldCancelBookingApi {

            // Only the ids are read; the other fields of the doctor, address and booking are not
            // sent.
            override fun call(doctor: OldDoctor, address: OldAddress, booking: OldBooking): Observable<Any> =
                    api.callImpl(doctor.id, address.id, booking.id)

        }
    })
}
