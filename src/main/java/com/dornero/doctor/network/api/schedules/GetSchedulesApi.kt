/*
 * Fetches schedules from an authenticated Retrofit service, optionally filtered by schedule type.
 */
package com.dornero.doctor.network.api.schedules

import com.dornero.doctor.common.Provider
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.network.providers.AuthenticatedRetrofit
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

class GetSchedulesApi(val api: Api) {

    interface Api {
        @GET("schedules")
        fun call(@Query("byType") byType: Int?): Observable<List<Schedule>>
    }

    /**
     * The type goes out as its enum ordinal, so the first declared Type is sent as byType=0, and
     * reordering Schedule.Type changes the value sent. Null omits the parameter.
     */
    fun call(type: Schedule.Type? = null): Observable<List<Schedule>> =
            api.call(type?.ordinal)

    companion object: Provider<GetSchedulesApi>({ context ->
        GetSchedulesApi(AuthenticatedRetrofit.get(context).create(Api::class.java))
    })
}
