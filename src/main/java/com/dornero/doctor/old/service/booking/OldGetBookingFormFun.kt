/*
 * Fetches the mobile configuration for a language and turns its dynamic fields into booking form
 * fields. Text, select and date fields become their form counterparts. Unsupported fields are
 * converted first and then filtered out, so callers get only fields the form can render.
 */
package com.dornero.doctor.old.service.booking

import com.dornero.doctor.old.model.mobileconfig.OldMobileConfiguration
import com.dornero.doctor.old.model.mobileconfig.dynamicfield.OldDynamicField
import com.dornero.doctor.old.network.api.OldMobileConfigurationApi
import com.dornero.doctor.old.presentation.booking.OldBookingFormField
import rx.Observable

fun oldGetBookingDynamicFieldsForm(mobileConfigurationApi: OldMobileConfigurationApi,
                                lang: String): Observable<List<OldBookingFormField>> {
    // The request path is the language code plus ".json", so "en" requests "en.json".
    return mobileConfigurationApi.call("$lang.json")
        .map(::toBookingFormFields)
}

private fun toBookingFormFields(mobileConfiguration: OldMobileConfiguration): List<OldBookingFormField> {
    return mobileConfiguration.dynamicFields
        .mapNotNull(::toFormField)
        .filter { it !is OldBookingFormField.Unsupported }
}

private fun toFormField(dynamicField: OldDynamicField): OldBookingFormField {
    return when (dynamicField) {
        is OldDynamicField.Text -> OldBookingFormField.Text(
            dynamicField.key,
            dynamicField.name
        )
        is OldDynamicField.Select -> OldBookingFormField.Select(
            dynamicField.options.map {
                // Each option keeps the value sent to the booking API alongside its display name.
                OldBookingFormField.Select.Option(
                    it.bookingApiValue,
                    it.name
                )
            },
            dynamicField.defaultValue,
            bookingApiParam = dynamicField.key,
            name = dynamicField.name
        )
        is OldDynamicField.Date -> OldBookingFormField.Date(dynamicField.key, dynamicField.name)
        is OldDynamicField.Unsupported -> OldBookingFormField.Unsupported(
            dynamicField.key,
            dynamicField.name
        )
    }
}
