/*
 * Fetches one booking as an untyped Map instead of a DTO, taking doctor and address objects and
 * passing only their ids into the path. Construction follows the same provider pattern: the
 * Retrofit proxy is created when the provider lambda runs and is captured by the returned object.
 */
package com.dornero.doctor.old.network.api.booking

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import retrofit2.http.GET
import retrofit2.http.Path
import rx.Observable

interface OldGetBookingMapByIdApi {

    fun call(bookingId: String, doctor: OldDoctor, address: OldAddress): Observable<Map<String, Any>>

    interface Api {

        // Map is used instead of domain model
        @GET("v3/doctors/{doctor_id}/addresses/{address_id}/bookings/{booking_id}?with[]=booking.patient&with[]=booking.last_message&with[]=booking.confirmation&with[]=booking.service")
        fun callImpl(@Path("doctor_id") doctorId: String,
                     @Path("address_id") addressId: String,
                     @Path("booking_id") bookingId: String): Observable<Map<String, Any>>
    }

    companion object : OldProvider<OldGetBookingMapByIdApi>({
        val api = OldAuthenticatedRetrofit[it].create(Api::class.java)
        object : OldGetBookingMapByIdApi {

            override fun call(bookingId: String, doctor: OldDoctor, address: OldAddress): Observable<Map<String, Any>> {
                return api.callImpl(doctor.id, address.id, bookingId)
            }
        }
    })
}
