/*
 * Provides the first-name and surname fields of the visit form. Typing in the first-name field
 * searches for patients through SearchLastHelper and offers the matches in a dropdown. Choosing a
 * match publishes it on patientSubject, whose subscriber fills both fields, records the patient id
 * and closes the dropdown. fillData then marks the booking as an update of that patient, or as a
 * new patient when no id is known.
 */
package com.dornero.doctor.presentation.addvisit.details.listpresenters

import android.content.Context
import android.text.InputType
import com.dornero.doctor.R
import com.dornero.doctor.common.nullIfEmpty
import com.dornero.doctor.domain.model.Patient
import com.dornero.doctor.network.api.patient.SearchPatients
import com.dornero.doctor.presentation.addvisit.details.BookingData
import com.dornero.doctor.presentation.addvisit.details.adapters.DoubleField
import com.dornero.doctor.presentation.addvisit.details.adapters.TextFieldViewAdapter
import com.dornero.doctor.presentation.addvisit.details.listpresenters.helpers.FieldDataProvider
import com.dornero.doctor.presentation.addvisit.details.listpresenters.helpers.ItemPresenter
import com.dornero.doctor.presentation.addvisit.details.listpresenters.helpers.SearchLastHelper
import rx.subjects.PublishSubject

class NameSurnameFieldPresenter(context: Context, facilityId: Int?, extraData: BookingData, patientSubject: PublishSubject<Patient>): ItemPresenter(), FieldDataProvider {

    /**
     * Must not be built during construction, because onNameKeyTyped and onElementChosen are
     * initialised only after this declaration.
     */
    override val view: DoubleField<TextFieldViewAdapter, TextFieldViewAdapter> by lazy {
        DoubleField(TextFieldViewAdapter(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME, extraData.patient.firstName.nullIfEmpty(), context.getString(R.string.common_name), R.string.add_visit_invalid_input, onNameKeyTyped),
                TextFieldViewAdapter(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME, extraData.patient.lastName.nullIfEmpty(), context.getString(R.string.common_surname), R.string.add_visit_invalid_input))
    }

    val searchPatientsApi: SearchPatients = SearchPatients.get(context)
    val searchLastHelper = SearchLastHelper(searchPatientsApi, facilityId)

    var chosenName: String? = null
    var chosenSurname: String? = null
    /**
     * Starts from the booking's patient and is replaced by the id of any patient published later.
     */
    var updatePatientId: Int? = extraData.patientId

    init {
        subscriptions += patientSubject.subscribe { patient ->
            updatePatientId = patient.id
            // This write fires the first-name watcher, but for a dropdown choice the name equals
            // chosenName, so no new search starts.
            view.first. value = patient.firstName
            view.second.value = patient.lastName
            view.first.dismissDropdown()
        }
    }

    // Searches only for text of 3 to 12 characters that isn't an already chosen name
    val onNameKeyTyped = { name: String ->
        val nameSize = name.length
        val searchLimit = (3..12)
        if (nameSize in searchLimit && name != chosenName && name != chosenSurname) {
            // Each result list replaces the dropdown's options and opens it.
            searchLastHelper.requestSearchLast(name) { this.view.first.setOptions(it, onElementChosen) }
        }
    }

    /**
     * The names are stored before onNext, so the subscriber's field writes already see them.
     */
    val onElementChosen = { patient: Patient ->
        chosenName = patient.firstName
        chosenSurname = patient.lastName
        patientSubject.onNext(patient)
    }

    /**
     * Values are trimmed, so whitespace-only names count as empty.
     */
    override fun isValid() = !view.first.value.isEmpty() && !view.second.value.isEmpty()

    override fun fillData(d: BookingData) {
        d.patient.firstName = view.first.value
        d.patient.lastName = view.second.value
        d.patientId = updatePatientId
        // These two flags are always opposite, and both follow whether a patient id is known.
        d.newPatient = updatePatientId == null
        d.updatePatient = updatePatientId != null
    }

    override fun unsubscribe() {
        super.unsubscribe()
        // This also stops the pending patient searches.
        searchLastHelper. unsubscribe()
    }

}
