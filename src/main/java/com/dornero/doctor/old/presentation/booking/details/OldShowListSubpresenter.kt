/*
 * Builds the details list for one booking and wires up its actions. On start it shows the patient
 * and visit rows and the action buttons at once. It then loads the extra form fields, a reminder
 * row and a patient status row in the background, and appends them when all three have arrived.
 * Which buttons appear depends on whether the visit is still ahead and how it was booked. Every
 * subscription the class makes is added to the presenter's subscriptions.
 */
package com.dornero.doctor.old.presentation.booking.details

import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldApplySchedulers
import com.dornero.doctor.old.common.oldLanguage
import com.dornero.doctor.old.common.oldSmartSubscribe
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldPatientStatus
import com.dornero.doctor.old.network.api.OldMobileConfigurationApi
import com.dornero.doctor.old.network.api.OldUniversalApi
import com.dornero.doctor.old.network.api.booking.OldGetBookingMapByIdApi
import com.dornero.doctor.old.network.api.booking.OldPatientAbsenceApi
import com.dornero.doctor.old.network.api.doctor.OldGetPatientStatus
import com.dornero.doctor.old.network.api.doctor.OldPutPatientStatus
import com.dornero.doctor.old.presentation.booking.details.helpers.oldAddToCalendar
import com.dornero.doctor.old.presentation.booking.details.helpers.oldEmail
import com.dornero.doctor.old.presentation.booking.details.helpers.oldPatientStatusToNameId
import com.dornero.doctor.old.presentation.booking.details.patientstatus.oldShowChangePatientStatusDialogObservable
import com.dornero.doctor.old.presentation.common.OldPresenter
import com.dornero.doctor.old.presentation.common.adapters.OldButtonAdapter
import com.dornero.doctor.old.presentation.common.adapters.OldDetailAdapter
import com.dornero.doctor.old.presentation.common.adapters.OldLoadingAdapter
import com.dornero.doctor.old.service.booking.details.oldFormatExtraFields
import com.dornero.doctor.old.service.booking.details.oldGetReminderObservable
import com.dornero.doctor.old.service.booking.details.oldMakeMessageField
import com.dornero.doctor.old.service.booking.details.oldSetStatusObservable
import com.dornero.doctor.old.service.booking.oldGetBookingDynamicFieldsForm
import com.marcinmoskala.minions.logError
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class OldShowListSubpresenter(
    val view: OldBookingDetailsActivity,
    val doctor: OldDoctor,
    val address: OldAddress,
    val booking: OldBooking,
) : OldPresenter() {
    private val mobileApi by OldMobileConfigurationApi.lazyGet(view)
    private val getBookingMapByIdApi by OldGetBookingMapByIdApi.lazyGet(view)
    private val universalApi by OldUniversalApi.lazyGet(view)
    private val patientAbsenceApi by OldPatientAbsenceApi.lazyGet(view)
    private val putPatientStatus by OldPutPatientStatus.lazyGet(view)
    private val getPatientStatus by OldGetPatientStatus.lazyGet(view)

    /**
     * The fixed rows are shown first so the screen is filled before the slower network-backed rows
     * are appended.
     */
    override fun onStart() {
        showList()
        fillExtraFields()
    }

    private fun showList() {
        // Information rows come before the buttons. The call lambda dials the patient's phone when
        // the phone row is tapped.
        view.showList(getInformationList(booking, address, { view.call(booking.patient.phone) }) +
                getButtonsList(booking))
    }

    private fun getButtonsList(booking: OldBooking): List<OldButtonAdapter> {
        // A future visit gets calendar and cancel buttons. A past visit gets a mark-absence button
        // only when presence is true and bookedBy is not "doctor". For example, a visit yesterday
        // with presence true, booked by a patient, yields one button. Any other past visit yields
        // no buttons.
        return if (booking.startTime.isAfterNow)
            listOf(
                OldButtonAdapter(R.string.visit_details_add_to_calendar, R.color.old_dark_sky_blue,
                    { oldAddToCalendar(view, booking, address) }),
                OldButtonAdapter(R.string.visit_details_cancel, R.color.old_red_12, { view.showCancelBookingDialog() }))
        else
            if (booking.presence && booking.bookedBy != "doctor") {
                // Whatever the button's click lambda receives is passed to view.delete, but only
                // after the absence request succeeds.
                listOf(OldButtonAdapter(R.string.visit_details_mark_absence, R.color.old_red_12)
                    { markPatientAbsence { view.delete(it) } })
            } else {
                listOf()
            }
    }

    /**
     * The detail rows whose title is null or blank are dropped, so a patient without an email or
     * comment simply has no such row. OldLoadingAdapter is not an OldDetailAdapter, so the filter
     * always keeps it.
     */
    private fun getInformationList(booking: OldBooking, address: OldAddress, call: () -> Unit): List<ItemAdapter<out BaseViewHolder>> =
            listOfNotNull(
                    OldDetailAdapter(booking.patient.gender?.stringId, R.string.common_gender, R.drawable.old_gender_visit_details),
                    OldDetailAdapter(booking.patient.nin, R.string.common_nin, R.drawable.old_nin_visit_details),
                    OldDetailAdapter(booking.patient.email, R.string.settings_email, R.drawable.old_email_icon, { oldEmail(view, booking.patient.email!!) }),
                    OldDetailAdapter(booking.patient.phone, R.string.common_phone, R.drawable.old_phone_visit_details, { call() }),
                    OldDetailAdapter(booking.service?.name, booking.service?.getFormattedPrice(view.resources) ?: "", R.drawable.old_type_visit_details),
                    OldDetailAdapter(address.name, address.street + ", " + address.postCodeAndCity, R.drawable.old_location_icon),
                    OldLoadingAdapter(),
                    OldDetailAdapter(booking.comment, "", R.drawable.old_comment_icon)
            ).filter { !(it is OldDetailAdapter && it.title.isNullOrBlankString()) } // hide detail rows without a title

    /**
     * The combined list of form fields, reminder and status rows is handed to view.addExtraFields
     * when it arrives.
     */
    private fun fillExtraFields() {
        subscriptions += getExtraFieldsAdaptersObservable()
                .oldApplySchedulers()
                .oldSmartSubscribe {
                    view.addExtraFields(it)
                }
    }

    /**
     * zip emits only after each of the three sources has emitted, so one slow request delays all
     * the rows. The reminder and status rows may be null and are left out. The order is always
     * form fields, then reminder, then status. The reminder lambda opens a date dialog and
     * forwards the chosen date.
     */
    private fun getExtraFieldsAdaptersObservable(): Observable<List<ItemAdapter<out BaseViewHolder>>> =
            Observable.zip(createExtraFieldsObservable(),
                    oldGetReminderObservable(universalApi, booking) { onDateChosen -> view.showChooseDateDialog { onDateChosen(it) } },
                    getPatientStatusAdapterObservable()) { extraFields, reminderAdapter, statusAdapter ->
                extraFields + listOfNotNull<ItemAdapter<out BaseViewHolder>>(reminderAdapter, statusAdapter)
            }

    private fun getPatientStatusAdapterObservable(): Observable<OldDetailAdapter?> {
        // For doctor-made bookings there is no status row. Observable.just(null) still emits one
        // item, which zip needs in order to produce its result.
        return if (booking.bookedBy != "doctor")
            getPatientStatus.call(doctor, booking.patient)
                .map { status -> createBlockPatientAdapter(status) }
        else Observable.just(null)
    }

    /**
     * The click handler receives the row itself, so that row can later be swapped for one showing
     * the new status.
     */
    private fun createBlockPatientAdapter(status: OldPatientStatus) =
        OldDetailAdapter(R.string.booking_more_patent_can_book_question,
            oldPatientStatusToNameId(status), R.drawable.old_block_patient,
            { statusAdapter -> onChangeStatusClicked(statusAdapter, status) })

    private fun onChangeStatusClicked(statusAdapter: OldDetailAdapter, status: OldPatientStatus) {
        // The dialog's choice is sent on the io scheduler, and the row is replaced on the main
        // thread. HTTP and network errors are only logged, leaving the old row in place. The new
        // row captures changedStatus, so the next click opens the dialog from the updated status.
        subscriptions += oldShowChangePatientStatusDialogObservable(view, status)
            .observeOn(Schedulers.io())
            .flatMap { changeStatus ->
                oldSetStatusObservable(putPatientStatus, doctor, booking.patient, changeStatus)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .oldSmartSubscribe(onHttpError = { logError(it) }, onNetworkError = { logError(it) }) { changedStatus ->
                view.bookingDetailsAdapter?.replace(
                    statusAdapter, createBlockPatientAdapter(changedStatus)
                )
            }
    }

    /**
     * The dynamic form in the app language and the booking's stored values are fetched together. A
     * message field that opens the messages screen is appended after the formatted fields.
     */
    private fun createExtraFieldsObservable(): Observable<List<OldDetailAdapter>> =
            Observable.zip(oldGetBookingDynamicFieldsForm(mobileApi, view.oldLanguage), getBookingMapByIdApi.call(booking.id, doctor, address))
                    { bookingForm, bookingMapUnflatten ->
                        oldFormatExtraFields(bookingForm, bookingMapUnflatten) +
                                oldMakeMessageField(bookingMapUnflatten) { view.startMessagesActivity() }
                    }

    /**
     * Called by the mark-absence button. The callback runs from the success handler only.
     */
    fun markPatientAbsence(callback: () -> Unit) {
        subscriptions += patientAbsenceApi.call(doctor.id, address.id, booking.id).oldApplySchedulers()
            .oldSmartSubscribe { callback() }
    }

    // True for null and for blank strings; any other value counts as present.
    private fun Any?.isNullOrBlankString() = this == null || (this is String && this.isBlank())
}
