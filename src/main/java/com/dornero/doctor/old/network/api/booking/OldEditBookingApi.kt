/*
 * Edits a booking with a PUT of a caller-built map. Here the outer interface is itself the
 * Retrofit service, with no wrapper. Callers pass raw ids and the body directly.
 */
package com.dornero.doctor.old.network.api.booking

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path
import rx.Observable

interface OldEditBookingApi {

    /**
     * The map is serialized as the whole request body, so the fields it holds decide what is sent.
     */
    @PUT("v3/doctors/{doctorId}/addresses/{addressId}/bookings/{bookingId}")
    fun call(@Path("doctorId") doctorId: String,
             @Path("addressId") addressId: String,
             @Path("bookingId") bookingId: String,
             @Body booking: MutableMap<String, Any>): Observable<Response<ResponseBody>>

    /**
     * The lambda returns Retrofit's generated implementation of this interface for the context.
     */
    companion object : OldProvider<OldEditBookingApi>({ context ->
        OldAuthenticatedRetrofit.get(context)
                .create(OldEditBookingApi::class.java)
    })

}
