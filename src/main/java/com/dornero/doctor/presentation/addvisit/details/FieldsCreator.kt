/*
 * Builds the presenters for the add-visit details form, taking each field's starting value from
 * the BookingData passed in. One PublishSubject of domain Patient is shared by the name presenter
 * and every text field. The phone and email fields map each emitted patient through
 * valueFromPatient. Each valueApplier writes a value into the BookingData it is given.
 */
package com.dornero.doctor.presentation.addvisit.details

import android.content.Context
import android.text.InputType

import com.dornero.doctor.R
import com.dornero.doctor.domain.model.Patient
import com.dornero.doctor.domain.model.Service
import com.dornero.doctor.presentation.addvisit.details.listpresenters.DurationPresenter
import com.dornero.doctor.presentation.addvisit.details.listpresenters.NameSurnameFieldPresenter
import com.dornero.doctor.presentation.addvisit.details.listpresenters.TextFieldPresenter
import com.dornero.doctor.presentation.addvisit.details.listpresenters.helpers.ItemPresenter

import rx.Observable
import rx.subjects.PublishSubject

/**
 * facilityId may be null and is only forwarded to NameSurnameFieldPresenter.
 */
class FieldsCreator(
        val view: Context,
        val facilityId: Int?,
        val extraData: BookingData
) {

    /**
     * A PublishSubject emits only to subscribers present at emission, so a patient emitted before
     * a presenter subscribes never reaches it; the !! asserts that the platform-typed result is
     * non-null.
     */
    val patientSubject = PublishSubject.create<Patient>()!!

    /**
     * serviceSetObservable goes only to DurationPresenter, which starts from extraData.duration;
     * each call builds new presenters sharing the same patientSubject.
     */
    fun getConstantPresenters(serviceSetObservable: Observable<Service>): List<ItemPresenter> {
        // None of the five arguments can be null, so the list always holds five items, in this
        // order: duration, name, phone, email, comment.
        return listOfNotNull(
                DurationPresenter(view, extraData.duration, serviceSetObservable),
                NameSurnameFieldPresenter(view, facilityId, extraData, patientSubject),
                getTelephoneField(),
                getEmailField(),
                getCommentField()
        )
    }

    /**
     * valueFromPatient reads the domain Patient, while valueApplier writes into BookingData's nested
     * Patient; the two types only share a name.
     */
    fun getTelephoneField() =
            TextFieldPresenter(
                    name = view.getString(R.string.common_phone),
                    inputType = InputType.TYPE_CLASS_PHONE,
                    errorId = R.string.add_visit_phone_invalid,
                    defaultValue = extraData.patient.phone,
                    valueFromPatient = Patient::phone,
                    patientSubject = patientSubject,
                    valueApplier = { patient, value ->
                        patient.patient.phone = value
                    }
            )

    /**
     * The input type combines the text class with the email-address variation; like the phone
     * field, it starts from extraData.patient.email and writes into the nested Patient.
     */
    fun getEmailField() =
            TextFieldPresenter(
                    name = view.getString(R.string.settings_email),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                    errorId = R.string.add_visit_invalid_email,
                    defaultValue = extraData.patient.email,
                    valueFromPatient = Patient::email,
                    patientSubject = patientSubject,
                    valueApplier = { patient, value ->
                        patient.patient.email = value
                    }
            )

    /**
     * Comment has no valueFromPatient because it is stored on BookingData itself, not on its patient.
     */
    fun getCommentField() =
            TextFieldPresenter(
                    name = view.getString(R.string.visit_details_comment),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                    errorId = R.string.add_visit_invalid_input,
                    defaultValue = extraData.comment,
                    patientSubject = patientSubject,
                    valueApplier = { patient, value ->
                        patient.comment = value
                    }
            )


}
