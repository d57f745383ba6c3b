/*
 * Fetches one event by id through the authenticated Retrofit instance and maps the EventDto into a
 * Booking.
 */
package com.dornero.doctor.network.api.events

import com.dornero.doctor.common.Provider
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.network.dto.EventDto
import com.dornero.doctor.network.providers.AuthenticatedRetrofit
import retrofit2.http.GET
import retrofit2.http.Path
import rx.Observable

class GetEventApi(val api: Api) {

    /**
     * Each emitted EventDto is passed to the Booking constructor, and request errors reach the
     * subscriber unchanged.
     */
    fun getBooking(id: Int): Observable<Booking> = api.call(id).map { Booking(it) }

    interface Api {

        @GET("events/{id}")
        fun call(@Path("id") id: Int): Observable<EventDto>

    }

    companion object : Provider<GetEventApi>({
        val api = AuthenticatedRetrofit[it].create(Api::class.java)
        GetEventApi(api = api)
    })

}
