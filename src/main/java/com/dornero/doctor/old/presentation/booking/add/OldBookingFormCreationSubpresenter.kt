/*
 * Builds the list of item presenters that makes up the add or edit booking form and passes it to
 * the parent presenter. On start and on every address change, it gets the dynamic form fields,
 * which are cached after the first successful download. It puts three fixed presenters (address,
 * slot, service) first, then presenters built from the constant patient fields plus the dynamic
 * fields, and hands the result to presenter.showBookingForm. The dynamic presenters depend on the
 * address set in the parent presenter, so the whole list is rebuilt each time that address
 * changes. The activity shows progress while the build runs.
 */
package com.dornero.doctor.old.presentation.booking.add

import com.dornero.doctor.R
import com.dornero.doctor.old.common.OldHttpErrorWithBody
import com.dornero.doctor.old.common.oldApplySchedulers
import com.dornero.doctor.old.common.oldAsStringMap
import com.dornero.doctor.old.common.oldLanguage
import com.dornero.doctor.old.common.oldSmartSubscribe
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldSlot
import com.dornero.doctor.old.model.contains
import com.dornero.doctor.old.network.api.OldMobileConfigurationApi
import com.dornero.doctor.old.presentation.booking.OldBookingFormField
import com.dornero.doctor.old.presentation.booking.add.events.OldAddressChangedEvent
import com.dornero.doctor.old.presentation.booking.add.listpresenters.OldAddressFieldPresenter
import com.dornero.doctor.old.presentation.booking.add.listpresenters.OldDateFieldPresenter
import com.dornero.doctor.old.presentation.booking.add.listpresenters.OldItemPresenter
import com.dornero.doctor.old.presentation.booking.add.listpresenters.OldNameSurnameFieldPresenter
import com.dornero.doctor.old.presentation.booking.add.listpresenters.OldSelectFieldPresenter
import com.dornero.doctor.old.presentation.booking.add.listpresenters.OldServiceFieldPresenter
import com.dornero.doctor.old.presentation.booking.add.listpresenters.OldSlotFieldPresenter
import com.dornero.doctor.old.presentation.booking.add.listpresenters.OldTextFieldPresenter
import com.dornero.doctor.old.presentation.common.OldPresenter
import com.dornero.doctor.old.service.booking.oldGetBookingDynamicFieldsForm
import com.marcinmoskala.minions.logError
import com.marcinmoskala.minions.toast

import rx.Observable

class OldBookingFormCreationSubpresenter(
    private val view: OldAddBookingActivity,
    private val presenter: OldAddBookingPresenter,
    private val doctor: OldDoctor,
    private val defaultAddress: OldAddress?,
    private val defaultBooking: OldBooking?,
    private val defaultSlot: OldSlot?,
    private val isEdit: Boolean,
) : OldPresenter() {

    /**
     * Stays null until a download succeeds, because it is only written inside the map step. A
     * failed request therefore leaves it null, and the next refresh tries again.
     */
    private var downloadedDynamicFields: List<OldBookingFormField>? = null
    /**
     * Lazy, so the same three fixed presenter instances are reused in every rebuilt list instead
     * of being created again on each refresh.
     */
    private val constantAdapters by lazy { constantAdaptersCreator() }

    /**
     * These are always placed before the downloaded fields, so they pass through the same
     * address-based filtering in buildDynamicAdapters.
     */
    val constantFields: List<OldBookingFormField> =
        listOf(
            OldBookingFormField.NameSurname("patient.name", "patient.surname", true),
            OldBookingFormField.Text(
                "patient.email",
                view.getString(R.string.settings_email),
                true,
            ),
            OldBookingFormField.Text(
                "patient.phone",
                view.getString(R.string.forgot_password_phone_placeholder),
                true,
            ),
        )

    override fun onStart() {
        refreshList()
    }

    fun onEvent(event: OldAddressChangedEvent) {
        refreshList()
    }

    private fun refreshList() {
        // Each refresh adds its subscription to the existing ones. An earlier request is not
        // cancelled here, so every refresh that completes calls showBookingForm with its own list.
        subscriptions =
            subscriptions + getDynamicFieldsObservable()
                .map { getAllAdapters(it) }
                .oldApplySchedulers()
                .oldSmartSubscribe(
                    onStart = { view.progressVisible = true },
                    onHttpError = { it: OldHttpErrorWithBody ->
                        view.toast(it.message)
                        logError(it)
                    },
                    onNetworkError = { it -> logError(it) },
                    onFinish = { view.progressVisible = false },
                ) { presenter.showBookingForm(it) }
    }

    // Dynamic fields are downloaded once and then reused from the cache
    private fun getDynamicFieldsObservable(): Observable<List<OldBookingFormField>> {
        // The first call downloads the fields and stores them. Later calls return Observable.just
        // of the stored list, so address changes only rebuild the presenters and make no new
        // request.
        return downloadedDynamicFields?.let { Observable.just(it) }
            ?: (
                oldGetBookingDynamicFieldsForm(
                    OldMobileConfigurationApi.get(view), view.oldLanguage,
                ).map { it.also { downloadedDynamicFields = it } }
                )
    }

    private fun getAllAdapters(downloadedDynamicFields: List<OldBookingFormField>): List<OldItemPresenter> {
        // The order is fixed: the address, slot and service presenters come first, then the
        // patient fields, then the dynamic fields.
        return constantAdapters + buildDynamicAdapters(constantFields + downloadedDynamicFields)
    }

    /**
     * When defaultAddress is not among doctor.addresses, it is appended to addressesWithSlots so
     * it can still be shown; otherwise only addressesWithSlots is offered. In all three
     * presenters, isActive is true when creating a booking; when editing, it depends on the
     * booking's links containing "move".
     */
    private fun constantAdaptersCreator() = listOf<OldItemPresenter>(
        OldAddressFieldPresenter(
            view,
            (doctor.addressesWithSlots + listOfNotNull(defaultAddress)).takeIf { !doctor.addresses.contains(defaultAddress) } ?: doctor.addressesWithSlots,
            defaultAddress,
            isActive = !isEdit || defaultBooking?.links.contains("move"),
        ),
        OldSlotFieldPresenter(
            view,
            doctor,
            defaultSlot,
            defaultAddress,
            defaultBooking,
            isActive = !isEdit || defaultBooking?.links.contains("move"),
        ),

        OldServiceFieldPresenter(
            view,
            doctor,
            defaultBooking?.service,
            defaultAddress,
            defaultSlot,
            defaultBooking,
            isActive = !isEdit || defaultBooking?.links.contains("move"),
        ),
    )

    // Settings of the selected address override the field's own availability and requirement
    private fun buildDynamicAdapters(dynamicFields: List<OldBookingFormField>): List<OldItemPresenter> {
        // The address is read again for each field. If the parent has no address set, every field
        // is dropped and only the three fixed presenters remain.
        return dynamicFields.mapNotNull { field ->
            val address = presenter.getSetAddress() ?: return@mapNotNull null
            val addressField = address.bookingFields
                ?.firstOrNull { field.key.contains(it.name) }

            if (addressField != null) {
                if (!addressField.available) return@mapNotNull null
                // Whether the field is optional comes from the address setting, inverted: a
                // required setting gives isOptional false.
                with(addressField) { field.toItemPresenter(address, canEdit, !required) }
            } else {
                if (!field.available) return@mapNotNull null
                // With no address setting, the field falls back to the default isOptional of true.
                field.toItemPresenter(address, canEdit)
            }
        }
    }

    /**
     * The Date presenter takes isOptional before isActive, while Select and Text take isActive
     * first. Unsupported throws, so such a field fails the whole list build instead of being
     * skipped.
     */
    private fun OldBookingFormField.toItemPresenter(
        address: OldAddress,
        isActive: Boolean,
        isOptional: Boolean = true,
    ): OldItemPresenter = when (this) {
        is OldBookingFormField.NameSurname -> OldNameSurnameFieldPresenter(
            view,
            doctor,
            address,
            defaultBooking.oldAsStringMap(),
            nameApiParam,
            surnameApiParam,
            isActive,
        )

        is OldBookingFormField.Date ->
            OldDateFieldPresenter(this, isOptional, isActive)

        is OldBookingFormField.Select ->
            OldSelectFieldPresenter(this, isActive, isOptional)

        is OldBookingFormField.Text ->
            OldTextFieldPresenter(this, defaultBooking.oldAsStringMap(), isActive, isOptional)

        is OldBookingFormField.Unsupported -> throw RuntimeException("Unsupported field $this")
    }

    /**
     * When there is no booking, as when creating one, this is true. For an existing booking it is
     * true only when its links contain "edit".
     */
    private val canEdit: Boolean
        get() = defaultBooking?.links?.contains("edit") ?: true
}
