/*
 * Drives a two-part booking picker in which a date field narrows the hour field, and both are
 * filled from slots loaded for the current address and doctor. Address changes arrive as bus
 * events, and each real change reloads slots; no load starts until the address changes or a field
 * asks for one. Loaded slots go into the `options` property, whose observer rebuilds both option
 * lists. Choosing a day filters the hours, and choosing an hour posts a slot-changed event on the
 * bus.
 */
package com.dornero.doctor.old.presentation.booking.add.listpresenters

import android.content.Context
import com.dornero.doctor.R
import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.common.oldApplySchedulers
import com.dornero.doctor.old.common.oldFormatHourMinutePattern
import com.dornero.doctor.old.common.oldFormatHumanReadableSimpleDayPattern
import com.dornero.doctor.old.common.oldSmartSubscribe
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldSlot
import com.dornero.doctor.old.network.api.slot.OldGetSlotsApi
import com.dornero.doctor.old.presentation.booking.add.adapters.OldDoubleField
import com.dornero.doctor.old.presentation.booking.add.adapters.select.OldSelectFieldViewAdapter
import com.dornero.doctor.old.presentation.booking.add.events.OldAddressChangedEvent
import com.dornero.doctor.old.presentation.booking.add.events.OldSlotChangedEvent
import com.marcinmoskala.minions.logError
import com.marcinmoskala.minions.now
import com.marcinmoskala.minions.today
import kotlin.properties.Delegates
import org.joda.time.DateTime
import org.joda.time.LocalDate

class OldSlotFieldPresenter(context: Context,
                         private val doctor: OldDoctor,
                         private val defaultSlot: OldSlot?,
                         private val defaultAddress: OldAddress?,
                         private val defaultBooking: OldBooking?,
                         isActive: Boolean) : OldItemPresenter(), OldValueProvider<OldSlot>, OldBus.Passenger {

    val getSlotsApi: OldGetSlotsApi by OldGetSlotsApi.lazyGet(context)
    override val view: OldDoubleField<OldSelectFieldViewAdapter<LocalDate>, OldSelectFieldViewAdapter<OldSlot>>

    /**
     * The observer skips reloads when the same address is reported again.
     */
    private var address: OldAddress? by Delegates.observable(defaultAddress) { property, oldValue, newValue ->
        if (oldValue != newValue) {
            updateList()
        }
    }

    /**
     * Starts with only the default slot, if any. The observer sorts by start time and derives one
     * date per day. For example, slots at 10:00 day 1, 9:00 day 2 and 8:00 day 1 give dates day 1,
     * day 2 and hours 8:00, 10:00, 9:00.
     */
    private var options: List<OldSlot> by Delegates.observable(listOf(defaultSlot).filterNotNull()) { property, oldValue, newValue ->
        val newOptionsSorted = newValue.sortedBy { it.startTime }
        if (oldValue != newValue) {
            view.first.options = newOptionsSorted.map { it.startTime.toLocalDate() }.distinct()
            view.second.options = newOptionsSorted
        }
    }

    /**
     * In both adapters the sixth argument reloads slots, and the seventh receives the chosen
     * value. A chosen date filters `options` down to that day's slots.
     */
    init {
        view = OldDoubleField(
                OldSelectFieldViewAdapter(
                        context.getString(R.string.common_date),
                        listOf(defaultSlot.toLocalDate()).filterNotNull(),
                        defaultSlot.toLocalDate(),
                        { it.toString(oldFormatHumanReadableSimpleDayPattern) },
                        isActive,
                        { updateList() },
                        { date -> changePossibleHours(options.filter { it.toLocalDate() == date }) }),
                OldSelectFieldViewAdapter(
                        context.getString(R.string.common_hour),
                        listOf(defaultSlot).filterNotNull(),
                        defaultSlot,
                        { it.startTime.toString(oldFormatHourMinutePattern) },
                        isActive,
                        { updateList() },
                        { OldBus.yell(OldSlotChangedEvent(it)) }))
    }

    override val actualValue: OldSlot? get() = view.second.actualValue

    /**
     * Sets the date before the hour, and does nothing when the hour field already holds the value.
     */
    fun setActualValue(value: OldSlot?) {
        if (actualValue != value) {
            view.first.actualValue = value.toLocalDate()
            view.second.actualValue = value
        }
    }

    override fun isValid() = actualValue != null

    fun onEvent(event: OldAddressChangedEvent) {
        this.address = event.address
    }

    fun changePossibleHours(list: List<OldSlot>) {
        view.second.options = list
    }

    private fun OldSlot?.toLocalDate(): LocalDate? = this?.startTime?.toLocalDate()

    internal fun updateList() {
        // The end of the search window is anchored on the default slot, then on the booking, then
        // on today's midnight, plus two months. A slot starting at 14:00 on some day gives an end
        // two months later at 14:00, while the start is always the current time.
        address.let {
            if (it != null) {
                val firstPossibleDateTime = defaultSlot?.startTime ?: defaultBooking?.startTime ?: today.toDateTimeAtStartOfDay()
                loadSlots(now, firstPossibleDateTime.plusMonths(2))
            } else {
                // With no address there is nothing to query, so the hour field shows a prompt
                // instead.
                view.second.setComment(R.string.add_visit_choose_date)
            }
        }
    }

    private fun loadSlots(startTime: DateTime, endTime: DateTime) {
        // The `!!` relies on `updateList` having checked the address. The first callback turns the
        // loading state on for both fields and the fourth turns it off, while the last one hands
        // the loaded list on.
        subscriptions += getSlotsApi.call(address!!, doctor, startTime, endTime).oldApplySchedulers().oldSmartSubscribe(
                { setLoading(true) },
                simpleLogError,
                simpleLogError,
                { setLoading(false) },
                { onSlotsLoaded(it) })
    }

    private fun setLoading(isLoading: Boolean) {
        listOf(view.first, view.second).forEach {
            it.setLoading(isLoading)
        }
    }

    private val simpleLogError = { it: Throwable -> logError(it) }

    // While the default address is selected, the edited booking's own time stays selectable
    private fun onSlotsLoaded(slots: List<OldSlot>) {
        // Comparing with `defaultAddress` means that moving to another address drops the booking's
        // own time from the options.
        if (defaultBooking != null && address == defaultAddress) {
            val booking = OldSlot(defaultBooking.startTime)
            options = slots + booking
            setActualValue(booking)
        } else {
            options = slots
        }
    }

}
