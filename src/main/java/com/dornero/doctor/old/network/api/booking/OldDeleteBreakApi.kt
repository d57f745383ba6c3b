/*
 * Deletes one break at a doctor address. The caller supplies the break id as a plain string,
 * unlike adding a break, which works from a slot. The companion lambda creates the Api from the
 * authenticated Retrofit for a context and wraps it in an object that takes the ids from the
 * doctor and address models. The raw Response is returned unchanged.
 */
package com.dornero.doctor.old.network.api.booking

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Path
import rx.Observable

interface OldDeleteBreakApi {

    fun call(doctor: OldDoctor, address: OldAddress, breakId: String): Observable<Response<ResponseBody>>

    interface Api {

        // These placeholders are camelCase, while the add-break template uses snake_case; each
        // only has to match its own @Path names.
        @DELETE("v3/doctors/{doctorId}/addresses/{addressId}/breaks/{breakId}")
        fun callImpl(@Path("doctorId") doctorId: String,
                     @Path("addressId") addressId: String,
                     @Path("breakId") breakId: String): Observable<Response<ResponseBody>>

    }

    companion object : OldProvider<OldDeleteBreakApi>({ context ->

        val api = OldAuthenticatedRetrofit.get(context).create(Api::class.java)
        object : OldDeleteBreakApi {

            // breakId is passed through unchecked into the last path segment.
            override fun call(doctor: OldDoctor, address: OldAddress, breakId: String): Observable<Response<ResponseBody>> =
                    api.callImpl(doctor.id, address.id, breakId)

        }
    })
}
