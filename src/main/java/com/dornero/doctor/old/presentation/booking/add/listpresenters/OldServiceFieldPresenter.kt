/*
 * Shows a selectable service field for a new booking, with options that depend on the chosen
 * address and slot. Address and slot changes arrive as bus events through onEvent and are stored
 * in observable properties. Each real change re-runs updateList, and a new address also clears the
 * slot. updateList does one of three things: it pins the default service, shows a prompt asking
 * for the missing choice, or fetches services for the doctor, address and slot. The view is built
 * lazily, and its first build triggers the first updateList.
 */
package com.dornero.doctor.old.presentation.booking.add.listpresenters

import android.content.Context
import com.dornero.doctor.R
import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.common.OldHttpErrorWithBody
import com.dornero.doctor.old.common.oldApplySchedulers
import com.dornero.doctor.old.common.oldSmartSubscribe
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldService
import com.dornero.doctor.old.model.OldSlot
import com.dornero.doctor.old.network.api.slot.OldGetServicesApi
import com.dornero.doctor.old.presentation.booking.add.adapters.select.OldSelectFieldViewAdapter
import com.dornero.doctor.old.presentation.booking.add.events.OldAddressChangedEvent
import com.dornero.doctor.old.presentation.booking.add.events.OldSlotChangedEvent
import com.marcinmoskala.minions.logError
import kotlin.properties.Delegates

class OldServiceFieldPresenter(
        context: Context,
        private val doctor: OldDoctor,
        internal val defaultService: OldService? = null,
        defaultAddress: OldAddress? = null,
        defaultSlot: OldSlot? = null,
        private var defaultBooking: OldBooking? = null,
        internal val isActive: Boolean = true
) : OldItemPresenter(), OldValueProvider<OldService>, OldBus.Passenger {

    val getSlotServicesApi = OldGetServicesApi.get(context)
    /**
     * The lazy view calls updateList on its first build, so the options are filled only once the
     * view exists.
     */
    override val view by lazy {
        OldSelectFieldViewAdapter<OldService>(
                title = context.getString(R.string.common_service_title),
                startOptions = listOfNotNull(defaultService),
                startValue = defaultService,
                itemAsString = { it.name },
                isActive = isActive,
                onFirstBuild = { updateList() }
        )
    }

    override val actualValue: OldService?
        get() = view.actualValue

    // A new address invalidates the chosen slot
    private var address: OldAddress? by Delegates.observable(defaultAddress) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            slot = null
            updateList()
        }
    }
    /**
     * Without a default slot, the start time of the default booking becomes the slot, so the
     * default service is pinned straight away.
     */
    private var slot: OldSlot? by Delegates.observable(defaultSlot ?: defaultBooking?.toSlot()) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            updateList()
        }
    }

    fun onEvent(event: OldSlotChangedEvent) {
        slot = event.slot
    }

    fun OldBooking.toSlot() = OldSlot(startTime)

    override fun isValid() = actualValue != null


    fun onEvent(event: OldAddressChangedEvent) {
        address = event.address
    }

    private fun updateList() {
        // The default-booking check runs before the address and slot checks, so the default
        // service is pinned even when no address is set.
        if (defaultService != null && chosenSlotIsDefaultBooking()) {
            makeDefaultAsOnlyOption()
        } else if (address == null) {
            view.setComment(R.string.add_visit_choose_date_and_address)
        } else if (slot == null) {
            view.setComment(R.string.add_visit_choose_date)
        } else {
            getServicesList()
        }
    }

    /**
     * Only start times are compared, so any slot with the booking's start time counts as that
     * booking.
     */
    private fun chosenSlotIsDefaultBooking() = defaultBooking != null && slot != null && slot!!.startTime == defaultBooking!!.startTime

    private fun getServicesList() {
        // The non-null assertions depend on updateList reaching this call only when both address
        // and slot are set. An HTTP error shows the choose-date prompt, while a network error is
        // only logged and leaves the options unchanged.
        subscriptions += getSlotServicesApi
                .call(doctor.id, address!!.id, slot!!.startTime)
                .oldApplySchedulers()
                .oldSmartSubscribe(
                        onStart = { view.setLoading(true) },
                        onHttpError = { _: OldHttpErrorWithBody -> view.setComment(R.string.add_visit_choose_date) },
                        onNetworkError = { logError(it) },
                        onFinish = { view.setLoading(false) },
                        onSuccess = { services -> view.options = services }
                )
    }


    /**
     * Besides limiting the list to the default service, this also selects it, so isValid becomes
     * true without any user input.
     */
    private fun makeDefaultAsOnlyOption() {
        view.options = listOf(defaultService!!)
        view.actualValue = defaultService
    }

}
