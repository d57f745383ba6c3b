/*
 * Describes the booking form's input fields as a closed set of kinds, each keyed by an API
 * parameter path such as patient.email. Text, Date and Select fill in their value from an optional
 * booking by that key. The same key picks the validation error message and, for text fields, the
 * keyboard input type.
 */
package com.dornero.doctor.old.presentation.booking

import android.support.annotation.StringRes
import android.text.InputType.TYPE_CLASS_NUMBER
import android.text.InputType.TYPE_CLASS_PHONE
import android.text.InputType.TYPE_CLASS_TEXT
import android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
import android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
import android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldNullIfEmpty
import com.dornero.doctor.old.model.OldBooking

sealed class OldBookingFormField(val key: String = "", val name: String = "", open val available: Boolean = false) {

    /**
     * Available defaults to true only for the comment key; the base constructor's available stays
     * false and is overridden here.
     */
    class Text(bookingApiParam: String, name: String, override val available: Boolean = bookingApiParam == "comment") : OldBookingFormField(bookingApiParam, name) {
        val inputType: Int
            get() : Int {

                // Example: patient.email gives text with the email variation flag; duration and
                // patient.nin give the numeric class; unknown keys fall back to plain text.
                return when (key) {
                    "duration",
                    "patient.nin" -> TYPE_CLASS_NUMBER

                    "patient.phone" -> TYPE_CLASS_PHONE

                    "comment" -> TYPE_CLASS_TEXT or TYPE_TEXT_FLAG_MULTI_LINE or TYPE_TEXT_FLAG_CAP_SENTENCES

                    "patient.email" -> TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_EMAIL_ADDRESS

                    else -> TYPE_CLASS_TEXT
                }
            }

        /**
         * Returns null for a null booking, a missing patient, or a key with no mapped property,
         * such as duration; values that are found go through oldNullIfEmpty.
         */
        fun valueFromBooking(booking: OldBooking?): String? {
            val value = when (key) {
                "patient.nin" -> booking?.patient?.nin
                "patient.phone" -> booking?.patient?.phone
                "patient.email" -> booking?.patient?.email
                "comment" -> booking?.comment

                else -> null
            }
            return value?.oldNullIfEmpty()
        }
    }

    /**
     * Carries two parameter names instead of one key, so its key and name stay empty and getError
     * gives the generic message.
     */
    class NameSurname(val nameApiParam: String, val surnameApiParam: String, override val available: Boolean = false) : OldBookingFormField()

    class Date(bookingApiParam: String, name: String) : OldBookingFormField(bookingApiParam, name) {
        fun valueFromBooking(booking: OldBooking?): String? {
            val value = when (key) {
                "patient.birth_date" -> booking?.patient?.birthDate
                else -> null
            }
            return value?.oldNullIfEmpty()
        }
    }

    class Select(val options: List<Option>, val defaultValue: Any?, bookingApiParam: String, name: String) : OldBookingFormField(bookingApiParam, name) {
        class Option(val key: String, val name: String)

        fun valueFromBooking(booking: OldBooking?): String? {
            val value: String? = when (key) {
                "patient.gender" -> booking?.patient?.gender?.name
                else -> null
            }
            return value?.oldNullIfEmpty()
        }
    }

    class Unsupported(bookingApiParam: String, name: String) : OldBookingFormField(bookingApiParam, name)

    /**
     * Applies to every subclass through key; only three keys get their own messages.
     */
    @StringRes
    fun getError(): Int {
        return when (key) {
            "patient.nin" -> R.string.add_visit_indalid_nin
            "patient.email" -> R.string.add_visit_invalid_email
            "patient.phone" -> R.string.add_visit_phone_invalid
            else -> R.string.add_visit_invalid_input
        }
    }
}
