/*
 * Presents one select field from a booking form definition, starting on the option whose name
 * equals the field's default value, or on no option. The field is valid when it is optional or an
 * option is chosen. It sends the chosen option's key under the field's key, or nothing when no
 * option is chosen. An OldPatientAutoSelectEvent selects the option whose key matches the value
 * read from the event's booking; with no value or no match, the selection stays as it was.
 */
package com.dornero.doctor.old.presentation.booking.add.listpresenters

import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.presentation.booking.OldBookingFormField
import com.dornero.doctor.old.presentation.booking.add.adapters.select.OldSelectFieldViewAdapter
import com.dornero.doctor.old.presentation.booking.add.events.OldPatientAutoSelectEvent

class OldSelectFieldPresenter(
    private val field: OldBookingFormField.Select,
    private val isActive: Boolean = true,
    private val isOptional: Boolean = true
) : OldItemPresenter(), OldFieldDataProvider, OldBus.Passenger {
    override val view: OldSelectFieldViewAdapter<OldBookingFormField.Select.Option> by lazy {
        OldSelectFieldViewAdapter(
            field.name,
            field.options,
            field.defaultValue?.let { defaultValue -> field.options.firstOrNull { it.name == defaultValue } },
            {
                it.name
            },
            isActive
        )
    }

    override fun isValid(): Boolean =
        isOptional || view.actualValue != null

    override fun getApiData(): Map<String, String> =
        view.actualValue?.let {
            mapOf(field.key to it.key)
        } ?: emptyMap()

    fun onEvent(event: OldPatientAutoSelectEvent) {
        field.valueFromBooking(event.booking)?.also { value ->
            field.options.firstOrNull { option -> option.key == value }?.let {
                view.actualValue = it
            }
        }
    }
}
