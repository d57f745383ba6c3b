/*
 * Maps each patient status to a string saying whether the patient can book; trusted patients may
 * book multiple times.
 */
package com.dornero.doctor.old.presentation.booking.details.helpers

import com.dornero.doctor.R
import com.dornero.doctor.old.model.OldPatientStatus

fun oldPatientStatusToNameId(status: OldPatientStatus) = when (status) {
    OldPatientStatus.regular -> R.string.booking_more_patent_can_book_yes
    OldPatientStatus.blocked -> R.string.booking_more_patent_can_book_no
    OldPatientStatus.trusted -> R.string.booking_more_patent_can_book_yes_multiple_times
}
