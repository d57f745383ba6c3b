/*
 * Declares a Retrofit endpoint that loads the services of one schedule by its id and emits them as
 * one list.
 */
package com.dornero.doctor.network.api.slot

import com.dornero.doctor.common.Provider
import com.dornero.doctor.domain.model.Service
import com.dornero.doctor.network.providers.AuthenticatedRetrofit
import retrofit2.http.GET
import retrofit2.http.Path
import rx.Observable

interface GetServicesApi {

    @GET("schedules/{scheduleId}/services")
    fun call(@Path("scheduleId") scheduleId: Int): Observable<List<Service>>

    /**
     * The companion gives Provider a factory that creates this interface from
     * AuthenticatedRetrofit for a context.
     */
    companion object : Provider<GetServicesApi>({ context ->
        AuthenticatedRetrofit.get(context).create(GetServicesApi::class.java)
    })
}
