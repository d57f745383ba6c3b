/*
 * Searches one doctor's bookings at one address for a phrase, limited to a window of a year
 * centred on today. The companion provider builds the Retrofit Api from OldAuthenticatedRetrofit,
 * and the wrapper computes the window, calls it and converts each DTO into an OldBooking.
 */
package com.dornero.doctor.old.network.api.booking

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.common.oldToStandardString
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.network.dto.common.OldListWrapper
import com.dornero.doctor.old.network.dto.doctor.OldBookingApiDto
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import com.marcinmoskala.minions.today
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface OldSearchBookingMatchedApi {
    fun call(phrase: String, doctor: OldDoctor, address: OldAddress): Observable<List<OldBooking>>

    interface Api {
        // The fixed query asks for patient and service data with each booking and requests only
        // page 1 with a limit of 30, and call has no way to ask for further pages.
        @GET("v3/doctors/{doctorId}/addresses/{addressId}/bookings/search?with[]=booking.patient&with[]=booking.service&limit=30&page=1")
        fun callImpl(@Path("doctorId") doctorId: String, @Path("addressId") addressId: String, @Query("phrase") phrase: String, @Query("start") start: String, @Query("end") end: String): Observable<OldListWrapper<OldBookingApiDto>>
    }

    companion object : OldProvider<OldSearchBookingMatchedApi>({
        object : OldSearchBookingMatchedApi {

            private val api = OldAuthenticatedRetrofit[it].create(Api::class.java)


            /**
             * Both bounds are taken at start of day from today. For example, on the 15th of month
             * 3, start is midnight on the 15th of month 9 of the previous year and end is midnight
             * on the 15th of month 9, so bookings later on that last day fall outside the window.
             */
            override fun call(phrase: String, doctor: OldDoctor, address: OldAddress): Observable<List<OldBooking>>  = api
                    .callImpl(doctor.id, address.id, phrase, today.minusMonths(6).toDateTimeAtStartOfDay().oldToStandardString(), today.plusMonths(6).toDateTimeAtStartOfDay().oldToStandardString())
                    .map { it.items.map { OldBooking(it) } }
        }
    })
}
