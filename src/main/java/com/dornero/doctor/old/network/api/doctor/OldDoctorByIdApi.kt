/*
 * Fetches one doctor by id through an authenticated Retrofit Api and maps the returned
 * OldDoctorApiDto into an OldDoctor. The companion object is an OldProvider that builds the Api
 * for a context and wraps it.
 */
package com.dornero.doctor.old.network.api.doctor

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.network.dto.doctor.OldDoctorApiDto
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import retrofit2.http.GET
import retrofit2.http.Path
import rx.Observable

interface OldDoctorByIdApi {
    fun call(doctorId: String): Observable<OldDoctor>

    interface Api {
        // doctorScopes has to stay a const val because annotation arguments must be compile-time
        // constants; its text is appended directly after the path as the query string.
        @GET("v3/doctors/{doctor_id}$doctorScopes")
        fun callImpl(@Path("doctor_id") doctorId: String): Observable<OldDoctorApiDto>
    }

    companion object : OldProvider<OldDoctorByIdApi>({ context ->
        val api: Api = OldAuthenticatedRetrofit.get(context).create(Api::class.java)
        object: OldDoctorByIdApi {
            override fun call(doctorId: String) = api.callImpl(doctorId = doctorId).map { OldDoctor(it) }
        }
    }) {
        // Related resources the API embeds in the doctor response
        const val doctorScopes = "?with[]=doctor.addresses&with[]=doctor.photo&with[]=doctor.specializations&with[]=doctor.has_agenda_enabled&with[]=address.booking_dynamic_fields"
    }
}
