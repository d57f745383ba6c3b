/*
 * Wraps a Retrofit interface that writes events: it creates, replaces and deletes them and sets
 * attendance, each call returning an Rx Observable built on the authenticated Retrofit instance.
 * The outer class only forwards its arguments, except that it turns the attendance enum into its
 * ordinal.
 */
package com.dornero.doctor.network.api.events

import com.dornero.doctor.common.Provider
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.network.dto.EventDto
import com.dornero.doctor.network.providers.AuthenticatedRetrofit
import com.dornero.doctor.presentation.addvisit.details.BookingData
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import rx.Observable

class EventChangeApi(val api: Api) {

    fun create(event: EventDto) = api.create(event)

    fun create(bookingData: BookingData) = api.create(bookingData)

    fun update(previousBookingId: Int, bookingData: BookingData) = api.update(previousBookingId, bookingData)

    fun delete(eventId: Int) = api.delete(eventId)

    /**
     * The ordinal is sent as a path segment, so reordering the Booking.Attendance constants
     * changes the value the server receives.
     */
    fun updateEventAttendance(eventId: Int, attendance: Booking.Attendance) = api.updateEventAttendance(eventId, attendance.ordinal)

    interface Api {

        @POST("events")
        fun create(@Body bookingData: BookingData): Observable<Int>

        // Posts to the same endpoint as the BookingData overload; Kotlin picks one by argument
        // type, and both emit the Int the server returns.
        @POST("events")
        fun create(@Body event: EventDto): Observable<Int>

        @PUT("events/{id}")
        fun update(@Path("id") previousBookingId: Int, @Body bookingData: BookingData): Observable<Response<ResponseBody>>

        @DELETE("events/{id}")
        fun delete(@Path("id") eventId: Int): Observable<Response<ResponseBody>>

        @PATCH("events/{id}/attendance/{attendance}")
        fun updateEventAttendance(@Path("id") eventId: Int, @Path("attendance") attendance: Int): Observable<Response<ResponseBody>>

    }

    companion object: Provider<EventChangeApi> ({
        val api = AuthenticatedRetrofit[it].create(Api::class.java)
        EventChangeApi(api)
    })

}
