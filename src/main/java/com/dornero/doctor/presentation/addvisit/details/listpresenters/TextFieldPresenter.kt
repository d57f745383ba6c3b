/*
 * Shows one text input in the booking form that a patient can prefill and that writes its text
 * into BookingData. Each Patient emitted on patientSubject replaces the text with
 * valueFromPatient's result, unless that result is null. The default mapper returns null, so
 * patients leave the field alone unless a mapper is given. fillData passes non-blank text to
 * valueApplier, which does nothing by default.
 */
package com.dornero.doctor.presentation.addvisit.details.listpresenters

import com.dornero.doctor.domain.model.Patient
import com.dornero.doctor.presentation.addvisit.details.BookingData
import com.dornero.doctor.presentation.addvisit.details.adapters.TextFieldViewAdapter
import com.dornero.doctor.presentation.addvisit.details.listpresenters.helpers.FieldDataProvider
import com.dornero.doctor.presentation.addvisit.details.listpresenters.helpers.ItemPresenter
import rx.subjects.PublishSubject

class TextFieldPresenter(private val name: String,
                         private val inputType: Int,
                         private val errorId: Int,
                         private val defaultValue: String?,
                         private val valueFromPatient: (Patient) -> String? = { null },
                         patientSubject: PublishSubject<Patient>,
                         private val valueApplier: (BookingData, String) -> Unit = { _, _ -> },
                         private val isOptional: Boolean = true) : ItemPresenter(), FieldDataProvider {

    override val view by lazy { TextFieldViewAdapter(inputType, defaultValue, name, errorId) }

    init {
        // The subscription is added to subscriptions so that it is held with the presenter's other
        // subscriptions.
        subscriptions += patientSubject.subscribe { patient ->
            valueFromPatient(patient)?.let {
                view.value = it
            }
        }
    }

    override fun isValid(): Boolean {
        // Optional fields always pass; a required field passes with any non-empty text, for
        // example a single space.
        return isOptional || view.value.length > 0
    }

    override fun fillData(d: BookingData) {
        // Blank text is never handed to valueApplier, so BookingData keeps its prior value.
        if (view.value.isNotBlank()) valueApplier(d, view.value)
    }

}
