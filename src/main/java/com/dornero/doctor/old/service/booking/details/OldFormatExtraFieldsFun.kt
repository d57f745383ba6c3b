/*
 * Builds detail rows for a booking's extra form fields. The nested booking map is flattened to
 * strings, and every field that has a name and is not the comment is looked up by its key. Fields
 * whose value is missing or empty are dropped. Each remaining field becomes an adapter with its
 * name, its display text and an icon chosen by key.
 */
package com.dornero.doctor.old.service.booking.details

import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldFormatHumanReadableDayPattern
import com.dornero.doctor.old.common.oldParseLocalDate
import com.dornero.doctor.old.common.parsing.oldFlatten
import com.dornero.doctor.old.presentation.booking.OldBookingFormField
import com.dornero.doctor.old.presentation.common.adapters.OldDetailAdapter

fun oldFormatExtraFields(bookingForm: List<OldBookingFormField>, bookingMapUnflatten: Map<String, Any>): List<OldDetailAdapter> {
    val bookingMap = oldFlatten(bookingMapUnflatten)
    return bookingForm
            .filterNot { it.name.isBlank() || it.key == "comment" }
            .map { it to bookingMap.getContent(it) }
            .filterNot { it.second.isNullOrEmpty() }
            .map { it.first.getDetailAdapter(it.second!!) }
}

private fun OldBookingFormField.getDetailAdapter(content: String) = OldDetailAdapter(name, content, getIcon())

/**
 * Select fields show the chosen option's name rather than its stored key, so a value that matches
 * no option yields null and the field is dropped. Date fields are reformatted with the
 * human-readable day pattern.
 */
private fun Map<String, String>.getContent(bookingForm: OldBookingFormField) =
        when (bookingForm) {
                is OldBookingFormField.Select -> bookingForm.options.find { it.key == this[bookingForm.key] }?.name
                is OldBookingFormField.Date -> this[bookingForm.key]?.oldParseLocalDate()?.toString(oldFormatHumanReadableDayPattern)
                else -> this[bookingForm.key]
            }

private fun OldBookingFormField.getIcon() =
    when (key) {
        "patient.birth_date" -> R.drawable.old_visit_details_calendar_android
        "patient.gender" -> R.drawable.old_gender_visit_details
        "patient.nin" -> R.drawable.old_nin_visit_details
        "comment" -> R.drawable.old_visit_details_comment_android
        else -> R.drawable.old_other_visit_details
    }
