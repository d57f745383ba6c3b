/*
 * Fetches the services of one doctor at one address and converts each returned DTO into an
 * OldService. Retrofit implements the inner Api interface. The companion wraps it in an anonymous
 * OldGetServicesApi that formats the optional start time and unwraps the list.
 */
package com.dornero.doctor.old.network.api.slot

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.common.oldToStandardString
import com.dornero.doctor.old.model.OldService
import com.dornero.doctor.old.network.dto.common.OldListWrapper
import com.dornero.doctor.old.network.dto.doctor.OldServiceApiDto
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import org.joda.time.DateTime
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface OldGetServicesApi {
    @Suppress("SpellCheckingInspection")
    interface Api {
        /**
         * The path has no leading slash, so it resolves relative to the authenticated Retrofit
         * base URL. with[]=service.duration is always sent.
         */
        @GET("v3/doctors/{doctor_id}/addresses/{address_id}/services?with[]=service.duration")
        fun callImpl(
                @Path("doctor_id") doctorId: String,
                @Path("address_id") addressId: String,
                @Query("start") start: String?
        ): Observable<OldListWrapper<OldServiceApiDto>>
    }

    /**
     * Behaves the same as the three-argument overload called with a null start.
     */
    fun call(doctorId: String, addressId: String): Observable<List<OldService>>
    fun call(doctorId: String, addressId: String, start: DateTime?): Observable<List<OldService>>

    /**
     * The Api instance is created once for each run of this lambda, and both overloads share it.
     */
    companion object : OldProvider<OldGetServicesApi>({ context ->
        val api: Api = OldAuthenticatedRetrofit.get(context).create(Api::class.java)

        object : OldGetServicesApi {
            override fun call(doctorId: String, addressId: String): Observable<List<OldService>> =
                api.callImpl(doctorId, addressId, null)
                    .map { it.items.map(::OldService) }

            // When start is null, Retrofit leaves the start query parameter out. Otherwise it is
            // formatted by oldToStandardString.
            override fun call(doctorId: String, addressId: String, start: DateTime?): Observable<List<OldService>> =
                api.callImpl(doctorId, addressId, start?.oldToStandardString())
                    .map { it.items.map(::OldService) }
        }
    })

}
