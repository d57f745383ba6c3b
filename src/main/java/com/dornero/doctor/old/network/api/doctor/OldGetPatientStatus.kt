/*
 * Reads a patient's status for a doctor. The Api GETs the status path using both ids, and the body
 * is deserialized into PatientStatusHolder. call then unwraps the holder so callers get only the
 * OldPatientStatus. The companion OldProvider builds the Api from the authenticated Retrofit for a
 * context.
 */
package com.dornero.doctor.old.network.api.doctor

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldPatient
import com.dornero.doctor.old.model.OldPatientStatus
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import retrofit2.http.GET
import retrofit2.http.Path
import rx.Observable

interface OldGetPatientStatus {
    fun call(doctor: OldDoctor, patient: OldPatient): Observable<OldPatientStatus>

    interface Api {
        @GET("v3/doctors/{doctorId}/patients/{patientId}/status")
        fun callImpl(@Path("doctorId") doctorId: String,
                     @Path("patientId") patientId: String): Observable<PatientStatusHolder>
    }

    /**
     * Matches the shape of the response body; the status property name has to match the field the
     * converter reads.
     */
    class PatientStatusHolder(val status: OldPatientStatus)

    companion object : OldProvider<OldGetPatientStatus>({ context ->
        val api: Api = OldAuthenticatedRetrofit.get(context).create(Api::class.java)
        object: OldGetPatientStatus {
            override fun call(doctor: OldDoctor, patient: OldPatient):
                    Observable<OldPatientStatus> =
                    api.callImpl(doctorId = doctor.id, patientId = patient.id)
                            .map { it.status }
        }
    })
}
