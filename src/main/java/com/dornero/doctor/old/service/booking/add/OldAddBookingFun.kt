/*
 * Creates a booking by sending the chosen slot to the booking API. The patient is built from the
 * "patient."-prefixed form entries. All form entries are unflattened into the request data, with
 * the service id added under "address_service_id".
 */
package com.dornero.doctor.old.service.booking.add

import com.dornero.doctor.old.common.parsing.oldUnflatten
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldPatient
import com.dornero.doctor.old.network.api.booking.OldBookSlotApi
import org.joda.time.DateTime
import rx.Observable

fun oldAddBooking(
    bookSlotApi: OldBookSlotApi,
    doctorId: String,
    addressId: String,
    serviceId: String,
    startTime: DateTime,
    formFields: Map<String, String>
): Observable<OldBooking> =
    bookSlotApi.call(doctorId, addressId, startTime, getPatientFromFields(formFields),
        oldUnflatten(formFields).plus("address_service_id" to serviceId))

/**
 * The id is always empty here. Name and surname fall back to empty strings when missing, while the
 * other patient fields stay null.
 */
private fun getPatientFromFields(map: Map<String, String>): OldPatient = OldPatient(
    id = "",
    name = map["patient.name"].orEmpty(),
    surname = map["patient.surname"].orEmpty(),
    nin = map["patient.nin"],
    phone = map["patient.phone"],
    email = map["patient.email"],
    birthDate = map["patient.birth_date"],
    gender = OldPatient.Gender.from(map["patient.gender"])
)
