/*
 * Drives a pair of person-name text fields for a booking form, with the name field first and the
 * surname field second. Keystrokes in either field go through onNameKeyTyped, which asks
 * searchLastHelper for matching bookings and shows them, one per patient, as options on the name
 * field. Picking an option records that patient's name and surname and broadcasts an
 * OldPatientAutoSelectEvent on OldBus; onEvent then fills both fields from the event's booking.
 * Validity and API data are read straight from the two fields' current values.
 */
package com.dornero.doctor.old.presentation.booking.add.listpresenters

import android.content.Context
import android.text.InputType
import com.dornero.doctor.R
import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.common.oldNullIfEmpty
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.network.api.booking.OldSearchBookingMatchedApi
import com.dornero.doctor.old.presentation.booking.add.adapters.OldDoubleField
import com.dornero.doctor.old.presentation.booking.add.adapters.dynamic.OldTextFieldViewAdapter
import com.dornero.doctor.old.presentation.booking.add.events.OldPatientAutoSelectEvent
import com.dornero.doctor.old.service.booking.add.listpresenter.OldSearchLastHelper

/**
 * Field presenter that is responsible for setting name and surname at the same time.
 */
class OldNameSurnameFieldPresenter(
    context: Context,
    doctor: OldDoctor,
    address: OldAddress,
    extraData: Map<String, String>,
    val nameApiParam: String,
    val surnameApiParam: String,
    private val isActive: Boolean = true
) : OldItemPresenter(),
    OldFieldDataProvider, OldBus.Passenger {

    /**
     * Name and surname of the patient last picked from the dropdown; typed text equal to either
     * one does not start a new search.
     */
    var chosenName: String? = null
    var chosenSurname: String? = null

    val searchBookingMatchedApi =
        OldSearchBookingMatchedApi.get(context)

    /**
     * Built on first access. Both fields start from the patient.name and patient.surname extras
     * and share one key callback.
     */
    override val view: OldDoubleField<OldTextFieldViewAdapter, OldTextFieldViewAdapter> by lazy {
        OldDoubleField(
            OldTextFieldViewAdapter(
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                extraData["patient.name"].oldNullIfEmpty(),
                context.getString(R.string.common_name),
                R.string.add_visit_invalid_input,
                isActive,
                onNameKeyTyped
            ),
            OldTextFieldViewAdapter(
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                extraData["patient.surname"].oldNullIfEmpty(),
                context.getString(R.string.common_surname),
                R.string.add_visit_invalid_input,
                isActive,
                onNameKeyTyped
            )
        )
    }

    override fun isValid(): Boolean =
        view.first.value.isNotEmpty()
                && view.second.value.isNotEmpty()

    override fun getApiData(): Map<String, String> = mapOf(
        nameApiParam to view.first.value,
        surnameApiParam to view.second.value
    )

    fun onEvent(event: OldPatientAutoSelectEvent) {
        view.first.setValue(event.booking.patient.name)
        view.second.setValue(event.booking.patient.surname)
        view.first.dismissDropdown()
    }

    /**
     * Searches only for text of 3 to 12 characters, so "Ann" searches and "An" does not. Results
     * always go to the name field, even when the typing was in the surname field. distinctBy keeps
     * the first booking of each patient.
     */
    val onNameKeyTyped: (String) -> Unit = { text ->
        if (text.length in 3..12 && text != chosenName && text != chosenSurname) {
            searchLastHelper.requestSearchLast(text) { visits ->
                view.first.setOptions(visits.distinctBy(OldBooking::patient).toMutableList(), onElementChosen)
            }
        }
    }

    val searchLastHelper =
        OldSearchLastHelper(
            searchBookingMatchedApi,
            doctor,
            address
        )

    /**
     * Stores the pick before broadcasting, so the key check above already knows these names when
     * onEvent writes them into the fields.
     */
    val onElementChosen: (OldBooking) -> Unit = {
        chosenName = it.patient.name
        chosenSurname = it.patient.surname

        emitPatientAutoSelectEvent(it)
    }

    /**
     * Releases the search helper as well as the base subscription.
     */
    override fun unsubscribe() {
        super.unsubscribe()
        searchLastHelper.unsubscribe()
    }

    fun emitPatientAutoSelectEvent(booking: OldBooking) {
        OldBus.yell(OldPatientAutoSelectEvent(booking))
    }

}
