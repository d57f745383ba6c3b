/*
 * Loads the bookings of a doctor at one address within a time window and maps each DTO to an
 * OldBooking. Both dates are formatted with the shared API pattern before the request, and the
 * list wrapper in the response is unwrapped into a plain list.
 */
package com.dornero.doctor.old.network.api.booking

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.common.oldFormatApiDateTimePattern
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.network.dto.common.OldListWrapper
import com.dornero.doctor.old.network.dto.doctor.OldBookingApiDto
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import org.joda.time.DateTime
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface OldGetBookingsApi {

    interface Api {

        @GET("v3/doctors/{doctor_id}/addresses/{address_id}/bookings?with[]=booking.presence&with[]=booking.patient&with[]=booking.is_patient_returning&with[]=booking.confirmation&with[]=booking.service")
        fun callImpl(@Path("doctor_id") doctorId: String,
                     @Path("address_id") addressId: String,
                     @Query("end") endTime: String,
                     @Query("start") startTime: String): Observable<OldListWrapper<OldBookingApiDto>>
    }

    fun call(address: OldAddress, doctor: OldDoctor, startDate: DateTime, endDate: DateTime): Observable<List<OldBooking>>

    companion object : OldProvider<OldGetBookingsApi>({
        val api = OldAuthenticatedRetrofit[it].create(Api::class.java)
        object : OldGetBookingsApi {
            override fun call(address: OldAddress,
                              doctor: OldDoctor,
                              startDate: DateTime,
                              endDate: DateTime) =
                    api.callImpl(doctor.id, address.id,
                                 endDate.toString(oldFormatApiDateTimePattern),
                                 startDate.toString(oldFormatApiDateTimePattern))
                            .map { it.items.map { bookingDto -> OldBooking(bookingDto) } }
        }
    })
}
