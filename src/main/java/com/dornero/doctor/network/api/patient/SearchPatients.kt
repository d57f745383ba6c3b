/*
 * Searches patients through an authenticated Retrofit service. call fixes the paging values and
 * unwraps the Pages envelope, so callers get a plain patient list.
 */
package com.dornero.doctor.network.api.patient

import com.dornero.doctor.common.Provider
import com.dornero.doctor.domain.model.Patient
import com.dornero.doctor.network.providers.AuthenticatedRetrofit
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

class SearchPatients(val api: Api) {

    /**
     * Response envelope. Only its page list reaches callers, through the map in call.
     */
    data class Pages(
        val page: List<Patient>
    )

    interface Api {
        @GET("patients")
        fun callImpl(
            @Query("facilityId") facilityId: Int?,
            @Query("filter") filter: String,
            @Query("pageSize") pageSize: Int,
            @Query("pageNumber") pageNumber: Int
        ):
                Observable<Pages>
    }

    // Only the first page of 20 matches is requested
    fun call(filter: String, facilityId: Int? = null): Observable<List<Patient>> =
        api.callImpl(
            facilityId = facilityId,
            filter = filter,
            pageSize = 20,
            pageNumber = 0
        ).map {
            it.page
        }

    /**
     * Creates the instance from the authenticated Retrofit for the given context.
     */
    companion object : Provider<SearchPatients>({ context ->
        SearchPatients(AuthenticatedRetrofit.get(context).create(Api::class.java))
    })
}
