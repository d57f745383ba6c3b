/*
 * Fetches a user's access addresses from v3 and returns them as a list of OldDoctorShort items.
 * The companion, an OldProvider, builds a Retrofit proxy of the inner Api from
 * OldUnauthenticatedRetrofit.get(it). It then wraps that proxy in an anonymous implementation of
 * call.
 */
package com.dornero.doctor.old.network.api.unauthenticated

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.network.dto.common.OldListWrapper
import com.dornero.doctor.old.network.providers.OldUnauthenticatedRetrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import rx.Observable

interface OldGetUserAddressesApi {

    fun call(token: String, userId: String): Observable<List<OldDoctorShort>>

    companion object : OldProvider<OldGetUserAddressesApi>({
        val api = OldUnauthenticatedRetrofit.get(it).create(Api::class.java)

        object : OldGetUserAddressesApi {
            override fun call(token: String, userId: String): Observable<List<OldDoctorShort>> {
                // Token "abc" is sent as header "Bearer abc", and map keeps only the wrapper's
                // items list.
                return api.callImpl("Bearer ${token}", userId).map { it?.items }
            }
        }
    })

    interface Api {

        @GET("v3/users/{userId}/access/addresses")
        fun callImpl(
            @Header("Authorization") auth: String,
            @Path("userId") userId: String
        ): Observable<OldListWrapper<OldDoctorShort>>
    }
}
