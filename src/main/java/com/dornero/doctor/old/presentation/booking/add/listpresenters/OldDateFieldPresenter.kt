/*
 * Presents one date field of a booking form and sends its value to the API under the field's key.
 * It fills itself from a booking when an OldPatientAutoSelectEvent reaches onEvent.
 */
package com.dornero.doctor.old.presentation.booking.add.listpresenters

import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.presentation.booking.OldBookingFormField
import com.dornero.doctor.old.presentation.booking.add.adapters.dynamic.OldDateFieldViewAdapter
import com.dornero.doctor.old.presentation.booking.add.events.OldPatientAutoSelectEvent

class OldDateFieldPresenter(
   private val field: OldBookingFormField.Date,
    private val isOptional: Boolean = true,
    private val isActive: Boolean = true
) : OldItemPresenter(), OldFieldDataProvider,
    OldBus.Passenger {

    override val view: OldDateFieldViewAdapter by lazy { OldDateFieldViewAdapter(field=field, isActive=isActive) }

    override fun getApiData(): Map<String, String> {
        // An empty value is still sent under the key.
        return mapOf(field.key to view.value)
    }

    fun onEvent(event: OldPatientAutoSelectEvent) {
        // A null result from the field leaves the view unchanged.
        field.valueFromBooking(event.booking)?.let { view.setValue(it) }
    }

    /**
     * Optional fields always pass; required ones need a non-empty value.
     */
    override fun isValid() = isOptional || view.value.length > 0
}
