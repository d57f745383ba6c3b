/*
 * Fetches one booking of a doctor at an address and converts the network DTO into an OldBooking.
 * The companion provider builds the Retrofit proxy for Api from its argument and wraps it in an
 * anonymous implementation, so callers use call() rather than Api directly.
 */
package com.dornero.doctor.old.network.api.booking

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.network.dto.doctor.OldBookingApiDto
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import retrofit2.http.GET
import retrofit2.http.Path
import rx.Observable

interface OldGetBookingByIdApi {

    fun call(bookingId: String, doctorId: String, addressId: String): Observable<OldBooking>

    interface Api {

        @GET("v3/doctors/{doctor_id}/addresses/{address_id}/bookings/{booking_id}?with[]=booking.presence&with[]=booking.patient&with[]=booking.confirmation&with[]=booking.is_patient_returning&with[]=booking.service")
        fun callImpl(@Path("doctor_id") doctorId: String,
                     @Path("address_id") addressId: String,
                     @Path("booking_id") bookingId: String): Observable<OldBookingApiDto>
    }

    companion object : OldProvider<OldGetBookingByIdApi>({
        val api = OldAuthenticatedRetrofit[it].create(Api::class.java)
        object : OldGetBookingByIdApi {

            override fun call(bookingId: String, doctorId: String, addressId: String): Observable<OldBooking> {
                // Arguments are reordered here: call takes bookingId first, but callImpl expects
                // doctor, address, then booking, matching the order of the path segments.
                return api.callImpl(doctorId, addressId, bookingId).map { OldBooking(it) }
            }
        }
    })
}
