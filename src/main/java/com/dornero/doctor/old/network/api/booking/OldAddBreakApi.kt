/*
 * Adds a break to one doctor address, spanning one slot's start and end times, by calling the
 * authenticated backend. Callers use the outer interface with domain models. The companion passes
 * OldProvider a lambda that creates the Retrofit Api from OldAuthenticatedRetrofit for the given
 * context. It wraps that Api in an object that takes the ids from the doctor and address and
 * formats both slot times with oldFormatApiDateTimePattern. The raw Response is returned, so
 * callers read the status and body themselves.
 */
package com.dornero.doctor.old.network.api.booking

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.common.oldFormatApiDateTimePattern
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldSlot
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface OldAddBreakApi {

    fun call(doctor: OldDoctor, address: OldAddress, slot: OldSlot): Observable<Response<ResponseBody>>

    interface Api {

        // The time range goes in the since and till query parameters, not in a request body.
        @POST("v3/doctors/{doctor_id}/addresses/{address_id}/breaks")
        fun callImpl(@Path("doctor_id") doctorId: String,
                     @Path("address_id") addressId: String,
                     @Query("since") startTime: String,
                     @Query("till") endTime: String): Observable<Response<ResponseBody>>

    }

    companion object : OldProvider<OldAddBreakApi>({ context ->

        val api = OldAuthenticatedRetrofit.get(context).create(Api::class.java)
        object : OldAddBreakApi {

            // startTime fills since and endTime fills till, both in the same pattern; the
            // Observable sends nothing until it is subscribed.
            override fun call(doctor: OldDoctor, address: OldAddress, slot: OldSlot): Observable<Response<ResponseBody>> =
                    api.callImpl(doctor.id, address.id, slot.startTime.toString(oldFormatApiDateTimePattern), slot.endTime.toString(oldFormatApiDateTimePattern))

        }
    })
}
