/*
 * Sends a patient status change and emits the requested status only when the response is
 * successful. A failed response emits nothing and raises no error.
 */
package com.dornero.doctor.old.service.booking.details

import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldPatient
import com.dornero.doctor.old.model.OldPatientStatus
import com.dornero.doctor.old.network.api.doctor.OldPutPatientStatus
import rx.Observable

fun oldSetStatusObservable(putPatientStatus: OldPutPatientStatus, doctor: OldDoctor, patient: OldPatient, status: OldPatientStatus): Observable<OldPatientStatus> =
    putPatientStatus
        .call(doctor, patient, status)
        .filter { it.isSuccessful }
        .map { status }
