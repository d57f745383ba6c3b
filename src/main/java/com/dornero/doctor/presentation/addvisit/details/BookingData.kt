/*
 * Holds the state of a visit booking being built (times, duration, schedule, service and patient
 * ids, patient contact details and a comment) and makes it Parcelable through PaperParcel. Every
 * field defaults to null except patient, which defaults to an empty Patient so its fields can be
 * set without a null check.
 */
package com.dornero.doctor.presentation.addvisit.details

import kotlin.jvm.JvmField

import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable

import org.joda.time.DateTime

@PaperParcel
data class BookingData(
        var start: DateTime? = null,
        var end: DateTime? = null,
        var duration: Int? = null,
        var scheduleId: Int? = null,
        var serviceId: Int? = null,
        var patientId: Int? = null,
        var patient: Patient = Patient(),
        var newPatient: Boolean? = null,
        var updatePatient: Boolean? = null,
        var comment: String? = null
) : PaperParcelable {

    @PaperParcel
    data class Patient(
            var firstName: String? = null,
            var lastName: String? = null,
            var phone: String? = null,
            var email: String? = null
    ) : PaperParcelable {

        companion object {
            @JvmField
            val CREATOR = PaperParcelable.Creator(Patient::class.java)
        }
    }

    companion object {
        @JvmField
        val CREATOR = PaperParcelable.Creator(BookingData::class.java)
    }
}
