/*
 * Drives the visit details form for both new and edited bookings. On start it loads the schedule's
 * services, puts a service field presenter in front of the fixed presenters and stores them in
 * itemPresenters; the activity then shows the address and slot rows followed by each presenter's
 * view. On submit the form is validated, and data-providing presenters write into the shared
 * bookingData. The booking is then created or updated, fetched again by id, announced on the bus
 * as a sticky event, and the app returns to the main activity.
 */
package com.dornero.doctor.presentation.addvisit.details

import com.dornero.doctor.R
import com.dornero.doctor.common.Bus
import com.dornero.doctor.common.HttpErrorWithBody
import com.dornero.doctor.common.applySchedulers
import com.dornero.doctor.common.formatHumanReadableDayTimePattern
import com.dornero.doctor.common.logErrorFun
import com.dornero.doctor.common.smartSubscribe
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.domain.model.Service
import com.dornero.doctor.network.api.events.EventChangeApi
import com.dornero.doctor.network.api.events.GetEventApi
import com.dornero.doctor.network.api.slot.GetServicesApi
import com.dornero.doctor.presentation.addvisit.details.adapters.ChosenItemAdapter
import com.dornero.doctor.presentation.addvisit.details.listpresenters.SimpleServiceFieldPresenter
import com.dornero.doctor.presentation.addvisit.details.listpresenters.helpers.FieldDataProvider
import com.dornero.doctor.presentation.addvisit.details.listpresenters.helpers.ItemPresenter
import com.dornero.doctor.presentation.common.Presenter
import com.dornero.doctor.presentation.events.stickyevents.BookingAddedEvent
import com.dornero.doctor.presentation.events.stickyevents.BookingEditedEvent
import com.marcinmoskala.minions.logError
import com.marcinmoskala.minions.toast
import kotlin.properties.Delegates
import kotlin.reflect.KProperty
import rx.Observable

class FillDetailsPresenter(val view: FillDetailsActivity, val schedule: Schedule, val bookingData: BookingData, val oldBooking: Booking?) : Presenter() {

    val eventChangeApi by EventChangeApi.lazyGet(view)
    val getServicesApi by GetServicesApi.lazyGet(view)
    val getEventApi by GetEventApi.lazyGet(view)

    val fieldCreator = FieldsCreator(view, schedule.facilityId, bookingData)

    /**
     * Used only for submission errors: it logs and toasts only when the error carries no entries
     * in its errors list, and otherwise does nothing.
     */
    private val onHttpError: (HttpErrorWithBody) -> Unit = {
        if (it.errors.isEmpty()) {
            logError(it)
            view.toast(it.message)
        }
    }

    // Replacing the presenters re-renders the booking form
    private var itemPresenters: List<ItemPresenter> by Delegates.observable(listOf(), { property: KProperty<*>, old: List<ItemPresenter>, new: List<ItemPresenter> ->
        updateList(new, old)
    })

    override fun onStart() {
        fillFields()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each presenter has its own subscriptions, which are not part of this presenter's
        // subscriptions list, so they are released here.
        itemPresenters.forEach { it.unsubscribe() }
    }

    private fun fillFields() {
        // The service presenter's serviceSetSubject is passed to the fixed presenters, and the
        // service field always comes first in the list.
        subscriptions += servicesFieldObservable()
                .map { listOf(it) + fieldCreator.getConstantPresenters(it.serviceSetSubject) }
                .applySchedulers()
                .smartSubscribe(
                        onFinish = { view.progressVisible = false },
                        onStart = { view.progressVisible = true },
                        onHttpError = {
                            view.toast(it.message)
                            logError(it)
                        },
                        onNetworkError = logErrorFun(),
                        onSuccess = { itemPresenters = it })
    }

    private fun submitBookingForm() {
        // The fields write into bookingData first and scheduleId is set afterwards, so schedule.id
        // is the value that gets sent even if a field wrote one.
        fillData()
        bookingData.scheduleId = schedule.id
        sendBookingFormSubmission()
    }

    private fun sendBookingFormSubmission() {
        // The submit observable emits the event id, and flatMap turns that id into the full
        // Booking before the success handler runs.
        subscriptions += getSubmitObservable(bookingData)
                .flatMap { getEventApi.getBooking(it) }
                .applySchedulers()
                .smartSubscribe(
                        onFinish = { view.progressVisible = false },
                        onStart = { view.progressVisible = true },
                        onHttpError = onHttpError,
                        onNetworkError = logErrorFun(),
                        onSuccess = { bookingSubmitted(it) })
    }

    fun validateAndSubmitBookingForm() {
        if (validateForm()) {
            submitBookingForm()
        }
    }

    fun fillData() {
        // Only presenters that implement FieldDataProvider contribute; the others are display-only
        // here.
        itemPresenters.filterIsInstance<FieldDataProvider>()
                .forEach { it.fillData(bookingData) }
    }

    private fun updateList(list: List<ItemPresenter>, old: List<ItemPresenter>) {
        // The old presenters are unsubscribed before the new views are shown, so a replaced
        // presenter stops working once it leaves the form.
        old.forEach { it.unsubscribe() }
        val addressSlotAdapters = getAddressSlotAdapters()
        view.showBookingForm(addressSlotAdapters + list.map { it.view })
    }

    private fun servicesFieldObservable(): Observable<SimpleServiceFieldPresenter> =
            getServicesApi.call(schedule.id)
                    .map { toSimpleServiceFieldPresenter(it) }

    private fun toSimpleServiceFieldPresenter(services: List<Service>): SimpleServiceFieldPresenter {
        val defaultServiceId = bookingData.serviceId
        // The field is preselected with the service whose id equals bookingData.serviceId; if no
        // id matches, defaultService is null.
        val defaultService = services.firstOrNull { it.id == defaultServiceId }
        return SimpleServiceFieldPresenter(view, services, defaultService)
    }

    private fun getAddressSlotAdapters(): List<ChosenItemAdapter> =
            listOf(ChosenItemAdapter(R.string.add_visit_address, schedule.name, view.onAddressClicked),
                    ChosenItemAdapter(R.string.add_visit_slot, bookingData.start!!.toString(formatHumanReadableDayTimePattern), view.onSlotClicked))

    private fun getSubmitObservable(data: BookingData): Observable<Int> =
            if (oldBooking != null)
                /**
                 * An update emits the existing booking id whatever the response holds, while
                 * create emits the id that the API returns.
                 */
                eventChangeApi.update(oldBooking.id, data)
                        .map { oldBooking.id }
            else
                eventChangeApi.create(data)

    private fun bookingSubmitted(booking: Booking) {
        // An edit event carries both the new and the old booking, while an add event carries the
        // schedule instead.
        val event =
                if (oldBooking != null) BookingEditedEvent(booking, oldBooking)
                else BookingAddedEvent(booking, schedule)
        Bus.yellSticky(event)
        view.toMainActivity()
    }

    private fun validateForm(): Boolean {
        // Every field is marked, so all invalid fields show errors at once, not just the first;
        // isValid is then evaluated again for the result, and an empty list passes.
        itemPresenters.forEach { it.view.setError(!it.isValid()) }
        return itemPresenters.all { it.isValid() }
    }

}
