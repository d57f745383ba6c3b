/*
 * Updates a patient's status for a doctor with a PUT to the same path the read call uses. The
 * doctor and patient ids go in the path and the status goes in a query parameter. The companion
 * OldProvider builds the Retrofit Api for a context and wraps it. Callers receive the raw
 * Response, so they can inspect the HTTP result themselves.
 */
package com.dornero.doctor.old.network.api.doctor

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldPatient
import com.dornero.doctor.old.model.OldPatientStatus
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface OldPutPatientStatus {
    fun call(doctor: OldDoctor, patient: OldPatient, status: OldPatientStatus):
            Observable<Response<ResponseBody>>

    interface Api {
        @PUT("v3/doctors/{doctorId}/patients/{patientId}/status")
        fun callImpl(@Path("doctorId") doctorId: String,
                     @Path("patientId") patientId: String,
                     @Query("status") status: String): Observable<Response<ResponseBody>>
    }

    companion object : OldProvider<OldPutPatientStatus>({ context ->
        val api: Api = OldAuthenticatedRetrofit.get(context).create(Api::class.java)
        object: OldPutPatientStatus {
            // The status is sent as status.name, so the value on the wire is exactly that name's
            // text.
            override fun call(doctor: OldDoctor, patient: OldPatient, status: OldPatientStatus):
                Observable<Response<ResponseBody>> = api.callImpl(doctorId = doctor.id,
                    patientId = patient.id, status = status.name)
        }
    })
}
