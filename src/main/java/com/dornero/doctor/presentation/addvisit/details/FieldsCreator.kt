package com.dornero.doctor.presentation.addvisit.details

import android.content.Context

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
 * Builds the presenters for the visit-details form; each field starts from the values already held
 * in extraData.
 */
class FieldsCreator(
        val view: Context,
        val facilityId: Int?,
        val extraData: BookingData
) {

    /**
     * The same subject is passed to every patient field, so one emitted Patient reaches all of
     * them.
     */
    val patientSubject = PublishSubject.create<Patient>()!!

    /**
     * Duration starts from extraData and also gets serviceSetObservable, so choosing a service can
     * reach it.
     */
    fun getConstantPresenters(serviceSetObservable: Observable<Service>): List<ItemPresenter> {
        return listOfNotNull(
                DurationPresenter(view, extraData.duration, serviceSetObservable),
                NameSurnameFieldPresenter(view, facilityId, extraData, patientSubject),
                getTelephoneField(),
                getEmailField(),
                getCommentField()
        )
    }

    /**
     * fieldSelector reads the domain Patient, while valueApplier writes into BookingData's nested
     * Patient; the two types only share a name.
     */
    fun getTelephoneField() =
            TextFieldPresenter(
                    caption = view.getString(R.string.common_phone),
                    inputType = 0x00000003,
                    errorId = R.string.add_visit_phone_invalid,
                    initialValue = extraData.patient.phone,
                    fieldSelector = Patient::phone,
                    patientSubject = patientSubject,
                    valueApplier = { patient, value ->
                        patient.patient.phone = value
                    },
                    hidePasswordIcon = true
            )

    fun getEmailField() =
            TextFieldPresenter(
                    caption = view.getString(R.string.settings_email),
                    inputType = 0x00000021,
                    errorId = R.string.add_visit_invalid_email,
                    initialValue = extraData.patient.email,
                    fieldSelector = Patient::email,
                    patientSubject = patientSubject,
                    valueApplier = { patient, value ->
                        patient.patient.email = value
                    },
                    hidePasswordIcon = true
            )

    /**
     * Comment has no fieldSelector because it is stored on BookingData itself, not on its patient.
     */
    fun getCommentField() =
            TextFieldPresenter(
                    caption = view.getString(R.string.visit_details_comment),
                    inputType = 0x00024000,
                    errorId = R.string.add_visit_invalid_input,
                    initialValue = extraData.comment,
                    patientSubject = patientSubject,
                    valueApplier = { patient, value ->
                        patient.comment = value
                    },
                    hidePasswordIcon = true
            )


}
