/*
 * Sends a text message about one booking to the server: call takes the domain objects, pulls out
 * their ids and passes them to a Retrofit-generated Api, which POSTs to that booking's messages
 * path. The companion object is an OldProvider whose lambda builds the Api from the authenticated
 * Retrofit for a context and wraps it in an anonymous implementation, so callers never handle raw
 * ids.
 */
package com.dornero.doctor.old.network.api.booking

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface OldSendMessageApi {
    fun call(content: String,
             doctor: OldDoctor,
             address: OldAddress,
             booking: OldBooking): Observable<Response<ResponseBody>>

    interface Api {
        // The message text travels as the content query parameter, not in a request body, while
        // the three ids fill the path segments.
        @POST("v3/doctors/{doctorId}/addresses/{addressId}/bookings/{bookingId}/messages")
        fun call(@Path("doctorId") doctorId: String,
                 @Path("addressId") addressId: String,
                 @Path("bookingId") bookingId: String,
                 @Query("content") content: String): Observable<Response<ResponseBody>>
    }

    companion object : OldProvider<OldSendMessageApi>({ context ->
        val api: Api = OldAuthenticatedRetrofit.get(context).create(Api::class.java)
        object: OldSendMessageApi {
            override fun call(content: String,
                              doctor: OldDoctor,
                              address: OldAddress,
                              booking: OldBooking): Observable<Response<ResponseBody>> =
                    api.call(doctorId = doctor.id, addressId = address.id,
                            bookingId = booking.id, content = content)
        }
    })
}
