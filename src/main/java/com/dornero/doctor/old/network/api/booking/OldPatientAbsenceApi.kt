/*
 * Sends a DELETE on a booking's patient presence resource. The companion provider has Retrofit
 * implement this interface directly from OldAuthenticatedRetrofit, and the reply is left untyped
 * as Any.
 */
package com.dornero.doctor.old.network.api.booking

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import retrofit2.http.DELETE
import retrofit2.http.Path
import rx.Observable

interface OldPatientAbsenceApi {
    @DELETE("v3/doctors/{doctor_id}/addresses/{address_id}/bookings/{booking_id}/presence/patient")
    fun call(@Path("doctor_id") doctorId: String,@Path("address_id") addressId: String,@Path("booking_id") bookingId: String): Observable<Any>

    companion object : OldProvider<OldPatientAbsenceApi>({
        OldAuthenticatedRetrofit[it].create(OldPatientAbsenceApi::class.java)
    })
}
