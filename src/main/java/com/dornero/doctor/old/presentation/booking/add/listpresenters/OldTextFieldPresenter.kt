/*
 * Backs one text field of the booking form. A lazily built view adapter starts from extraData
 * under the field's key, and an auto-select event can overwrite it from a booking. The current
 * text is then checked and returned keyed by the same field key.
 */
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

    override val view by lazy {
        OldTextFieldViewAdapter(field.inputType,
                extraData[field.key],
                field.name,
                field.getError(),
                isActive)
    }

    /**
     * Optional fields always pass, while required ones need non-empty text.
     */
    override fun isValid(): Boolean =
        isOptional || view.value.isNotEmpty()

    fun onEvent(event: OldPatientAutoSelectEvent) {
        field.valueFromBooking(event.booking)?.let { view.setValue(it) }
    }

    override fun getApiData(): Map<String, String> =
        mapOf(field.key to view.value)
}
