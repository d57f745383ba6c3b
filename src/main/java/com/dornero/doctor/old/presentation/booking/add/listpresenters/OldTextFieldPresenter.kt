package com.dornero.doctor.old.presentation.booking.add.listpresenters

import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.presentation.booking.OldBookingFormField
import com.dornero.doctor.old.presentation.booking.add.adapters.dynamic.OldTextFieldViewAdapter
import com.dornero.doctor.old.presentation.booking.add.events.OldPatientAutoSelectEvent

class OldTextFieldPresenter(
        private val field: OldBookingFormField.Text,
        private val extraData: Map<String, String>,
        private val isActive: Boolean = true,
        private val isOptional: Boolean = true
) : OldItemPresenter(), OldFieldDataProvider, OldBus.Passenger {

    /**
     * The initial text is extraData[field.key], null when the key is absent.
     */
    override val view by lazy {
        OldTextFieldViewAdapter(field.inputType,
                extraData[field.key],
                field.name,
                field.error,
                isActive)
    }

    /**
     * Optional fields always pass; required ones fail on an empty string.
     */
    override val isValid: Boolean
        get() = isOptional || view.value.isNotEmpty()

    fun onEvent(event: OldPatientAutoSelectEvent) {
        // A null value from the booking leaves whatever the user already typed.
        field.valueFromBooking(event.booking)?.let { view.value = it }
    }

    /**
     * Always exactly one entry under field.key, even when the text is empty.
     */
    override val apiData: Map<String, String>
        get() = mapOf(field.key to view.value)
}
