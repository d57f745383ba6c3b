/*
 * Moves an existing booking to a new address, start time and service by POSTing to that booking's
 * move endpoint. The companion provider creates the Retrofit Api from OldAuthenticatedRetrofit,
 * and the implementation packs the three new values into a request body map. The raw Response is
 * passed back, so callers read status and body themselves.
 */
package com.dornero.doctor.old.network.api.booking

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import rx.Observable

interface OldMoveBookingApi {
    fun call(doctorId: String, addressId: String, bookingId: String, newAddressId: String, newStartTime: String, newDoctorServiceId: String): Observable<Response<ResponseBody>>

    interface Api {
        @POST("v3/doctors/{doctorId}/addresses/{addressId}/bookings/{bookingId}/move")
        fun callImpl(@Path("doctorId") doctorId: String, @Path("addressId") addressId: String, @Path("bookingId") bookingId: String, @Body booking: Map<String, String>): Observable<Response<ResponseBody>>
    }

    companion object : OldProvider<OldMoveBookingApi>({
        object : OldMoveBookingApi {
            private val api = OldAuthenticatedRetrofit[it].create(Api::class.java)

            override fun call(doctorId: String, addressId: String, bookingId: String, newAddressId: String, newStartTime: String, newDoctorServiceId: String)
                    = api.callImpl(doctorId, addressId, bookingId, linkedMapOf(
                    "address_id" to newAddressId,
                    "start" to newStartTime,
                    "address_service_id" to newDoctorServiceId
            ))
        }
    })
}
