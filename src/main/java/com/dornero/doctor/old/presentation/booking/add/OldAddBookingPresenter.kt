/*
 * Drives a booking form screen that either creates a new booking or, when isEdit is set, edits and
 * moves an existing one. The form subpresenter is added in onStart and hands the field item
 * presenters back through showBookingForm. On submit, every item is validated first. Address,
 * service and slot are then read from the items, with the constructor defaults as fallback, and
 * the field maps are merged for the API call. Success posts a sticky added or edited event and
 * returns to the main activity, while HTTP field errors are mapped back onto the items whose data
 * holds the failing keys.
 */
package com.dornero.doctor.old.presentation.booking.add

import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.common.OldHttpErrorWithBody
import com.dornero.doctor.old.common.oldApplySchedulers
import com.dornero.doctor.old.common.oldSmartSubscribe
import com.dornero.doctor.old.events.stickyevents.OldBookingAddedEvent
import com.dornero.doctor.old.events.stickyevents.OldBookingEditedEvent
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldBookingData
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldService
import com.dornero.doctor.old.model.OldSlot
import com.dornero.doctor.old.network.api.booking.OldBookSlotApi
import com.dornero.doctor.old.network.api.booking.OldEditBookingApi
import com.dornero.doctor.old.network.api.booking.OldGetBookingByIdApi
import com.dornero.doctor.old.network.api.booking.OldMoveBookingApi
import com.dornero.doctor.old.presentation.booking.add.listpresenters.OldFieldDataProvider
import com.dornero.doctor.old.presentation.booking.add.listpresenters.OldItemPresenter
import com.dornero.doctor.old.presentation.booking.add.listpresenters.OldValueProvider
import com.dornero.doctor.old.presentation.common.OldPresenter
import com.dornero.doctor.old.service.booking.add.OldDataForNewBooking
import com.dornero.doctor.old.service.booking.add.oldAddBooking
import com.dornero.doctor.old.service.booking.add.oldEditAndMoveBooking
import com.marcinmoskala.minions.logError
import com.marcinmoskala.minions.toast
import kotlin.properties.Delegates
import rx.Observable

class OldAddBookingPresenter(val view: OldAddBookingActivity,
                             val doctor: OldDoctor,
                             val defaultAddress: OldAddress?,
                             val defaultBooking: OldBooking?,
                             val defaultSlot: OldSlot?,
                             val isEdit: Boolean) : OldPresenter() {

    /**
     * Removed items leave the bus and are unsubscribed before the view shows the new list. Only
     * items absent from the old list board the bus. An item present in both lists, compared by
     * equals, stays subscribed and is not registered twice.
     */
    private var itemPresenters by Delegates.observable(emptyList<OldItemPresenter>()) { _, oldValue, newValue ->
        (oldValue - newValue).forEach {
            if (it is OldBus.Passenger) OldBus.getOut(it)
            it.unsubscribe()
        }
        view.showBookingForm(newValue)
        (newValue - oldValue).forEach {
            if (it is OldBus.Passenger) OldBus.getIn(it)
        }
    }

    val bookingFormSubpresenter by lazy { OldBookingFormCreationSubpresenter(view, this, doctor, defaultAddress, defaultBooking, defaultSlot, isEdit) }
    val editBookingApi: OldEditBookingApi by OldEditBookingApi.lazyGet(view)
    val moveBookingApi: OldMoveBookingApi by OldMoveBookingApi.lazyGet(view)
    val getBookingByIdApi: OldGetBookingByIdApi by OldGetBookingByIdApi.lazyGet(view)
    val bookSlotApi: OldBookSlotApi by OldBookSlotApi.lazyGet(view)

    /**
     * An empty errors map means no field can be blamed, so the message is logged and toasted.
     * Otherwise only the matching fields are marked and no toast appears.
     */
    private val onHttpError = { error: OldHttpErrorWithBody ->
        if (error.errors.isEmpty()) {
            logError(error)
            view.toast(error.message)
        } else {
            for ((key, _) in error.errors) {
                setError(key)
            }
        }
        Unit
    }

    private val onNetworkError = { error: Throwable ->
        logError(error)
    }

    /**
     * These three getters share one pattern. They take the first non-null item value of the wanted
     * type, and fall back to the constructor default only when no item holds such a value.
     */
    fun getSetAddress(): OldAddress? = itemPresenters.filterIsInstance<OldValueProvider<*>>().map { it.actualValue }.filterIsInstance<OldAddress>().firstOrNull() ?: defaultAddress
    fun getSetService(): OldService? = itemPresenters.filterIsInstance<OldValueProvider<*>>().map { it.actualValue }.filterIsInstance<OldService>().firstOrNull() ?: defaultBooking?.service
    fun getSetSlot(): OldSlot? = itemPresenters.filterIsInstance<OldValueProvider<*>>().map { it.actualValue }.filterIsInstance<OldSlot>().firstOrNull() ?: defaultSlot
    /**
     * Needs both defaultBooking and defaultAddress to be non-null, otherwise it throws. It is
     * called only on the edit paths, in getSubmitObservable and informAboutSubmission.
     */
    fun getOldBookingData(): OldBookingData = OldBookingData(defaultBooking!!, defaultAddress!!, doctor)

    override fun onStart() {
        // Starting the form subpresenter is what eventually calls showBookingForm and fills
        // itemPresenters.
        subpresenters += bookingFormSubpresenter
    }

    fun showBookingForm(it: List<OldItemPresenter>) {
        itemPresenters = it
    }

    fun validateAndSubmitBookingForm() {
        // Any invalid item blocks the request, and validateForm has already flagged it in the
        // view.
        if (validateForm()) submitBookingForm()
    }

    private fun submitBookingForm() {
        // A missing value throws here, before any request is built or progress is shown.
        val address = getSetAddress() ?: throw Error("Value cannot be null")
        val service = getSetService() ?: throw Error("Value cannot be null")
        val newSlot = getSetSlot() ?: throw Error("Value cannot be null")
        val data = getDataFields()

        val subscription = getSubmitObservable(address, data, newSlot, service)
                .oldApplySchedulers()
                .oldSmartSubscribe(
                        onStart = { view.progressVisible = true },
                        onHttpError = onHttpError,
                        onNetworkError = onNetworkError,
                        onFinish = { view.progressVisible = false },
                        onSuccess = { bookingSubmitted(it, address) }
                )

        // Stored with the presenter's other subscriptions rather than left unreferenced.
        subscriptions += subscription
    }

    /**
     * In edit mode the previous booking data is passed together with the new slot start time,
     * address, service and fields. Add mode sends only ids, the start time and the fields.
     */
    private fun getSubmitObservable(address: OldAddress, data: Map<String, String>, newSlot: OldSlot, service: OldService): Observable<OldBooking> =
            if (isEdit) {
                oldEditAndMoveBooking(editBookingApi = editBookingApi,
                        moveBookingApi = moveBookingApi,
                        doctorId = doctor.id,
                        getBookingByIdApi = getBookingByIdApi,
                        oldBookingData = getOldBookingData(),
                        dataForNewBooking = OldDataForNewBooking(newSlot.startTime, address, service, data))
            } else {
                oldAddBooking(bookSlotApi = bookSlotApi,
                        doctorId = doctor.id,
                        addressId = address.id,
                        serviceId = service.id,
                        startTime = newSlot.startTime,
                        formFields = data)
            }

    private fun setError(key: String) {
        itemPresenters.forEach {
            // One error key marks every field provider whose API data contains that key, so a
            // single key can flag several fields.
            if (it is OldFieldDataProvider && key in it.getApiData().keys) it.view.setError(true)
        }
    }

    private fun bookingSubmitted(newBooking: OldBooking, newAddress: OldAddress) {
        val newBookingData = OldBookingData(newBooking, newAddress, doctor)
        informAboutSubmission(newBookingData)
        view.toMainActivity()
    }

    private fun informAboutSubmission(newBookingData: OldBookingData) {
        // The edited event carries both the new data and the original booking taken from
        // defaultBooking.
        val event = if (isEdit) OldBookingEditedEvent(newBookingData, getOldBookingData().booking)
        else OldBookingAddedEvent(newBookingData)
        OldBus.yellSticky(event)
    }

    private fun validateForm(): Boolean {
        // This is for showing and clearing errors
        itemPresenters.forEach { it.view.setError(!it.isValid()) }
        return itemPresenters.all { it.isValid() }
    }

    private inline fun <reified T> getValue(): T? {
        return itemPresenters
                .filterIsInstance<OldValueProvider<*>>()
                .map { it.actualValue }
                .filterIsInstance<T>()
                .firstOrNull()
    }

    /**
     * Merges the field maps in list order with +, so on a duplicate key the later item wins. For
     * example, {"a":"1"} then {"a":"2"} gives {"a":"2"}.
     */
    private fun getDataFields(): Map<String, String> {
        return itemPresenters
                .filterIsInstance<OldFieldDataProvider>()
                .mapNotNull { it.getApiData() }
                .reduce { acc, map -> acc + map }
    }
}
