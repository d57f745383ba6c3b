/*
 * Loads bookable slots for one schedule over the next three months and shows them one day at a
 * time. Once loading finishes, onSlotsLoaded stores the list and picks a first day. onDayChosen
 * then merges that day's free slots with the schedule's existing bookings into sorted SlotAdapter
 * rows. A slot click or a custom time opens the details screen through the view.
 */
package com.dornero.doctor.presentation.addvisit.datetime

import com.dornero.doctor.common.applySchedulers
import com.dornero.doctor.common.emptyIfNull
import com.dornero.doctor.common.smartSubscribe
import com.dornero.doctor.db.getItemsInAddresses
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.domain.model.Slot
import com.dornero.doctor.network.api.slot.GetSlotsApi
import com.dornero.doctor.presentation.common.Presenter
import com.marcinmoskala.minions.logError
import com.marcinmoskala.minions.now
import com.marcinmoskala.minions.toast
import com.marcinmoskala.minions.today
import org.joda.time.LocalDate
import org.joda.time.LocalTime

class ChooseSlotPresenter(val view: ChooseSlotActivity, val schedule: Schedule) : Presenter() {

    /**
     * Set only by onDayChosen, so onCustomTimeChosen must not run before a day has been chosen.
     */
    lateinit var currentChosenDay: LocalDate

    val getSlotsApi by GetSlotsApi.lazyGet(view)

    var loadedSlots = listOf<Slot>()

    /**
     * Any loading failure logs the error, shows a toast and closes the screen instead of showing
     * an empty list.
     */
    private val simpleLogError: (Throwable) -> Unit = {
        logError(it)
        view.toast("Error during slots loading")
        view.finish()
    }

    override fun onStart() {
        // Requests slots for this single schedule from now until three months ahead, and hands the
        // result to onSlotsLoaded.
        getSlotsApi.call(listOf(schedule), now, now.plusMonths(3))
                .applySchedulers()
                .smartSubscribe(
                        { view.loading = true },
                        simpleLogError,
                        simpleLogError,
                        { view.loading = false },
                        ::onSlotsLoaded)
    }

    fun onEvent(event: SlotClickedEvent) {
        view.startFillDetailsActivity(event.dateTime, event.duration)
    }

    private fun onSlotsLoaded(slots: List<Slot>) {
        loadedSlots = slots
        // Starts on the day of an existing booking start if there is one, otherwise on today.
        val date: LocalDate = view.bookingData.start?.toLocalDate() ?: today
        onDayChosen(date)
    }

    val onCustomTimeChosen = { time: LocalTime ->
        val dateTime = currentChosenDay.toDateTime(time)
        view.startFillDetailsActivity(dateTime)
    }

    val onDayChosen: (LocalDate) -> Unit = { day: LocalDate ->
        currentChosenDay = day
        view.setDayName(day)
        view.showSlotsList(getAllSlots(day))
    }

    /**
     * Example: loaded slots at 9:00, 9:00 and 10:00, with bookings at 10:00 and 11:00, give free
     * 9:00 and 10:00 plus booked 11:00, sorted by time.
     */
    private fun getAllSlots(day: LocalDate): List<SlotAdapter> {
        val todaySlots = loadedSlots.filter { it.start.toLocalDate() == day }
        // Duplicate start times collapse to the first slot, keeping that slot's duration.
        val availableSlots = todaySlots.distinctBy { it.start }
                .map { SlotAdapter(it.start, false, it.duration) }
        val todaySlotsTimes = todaySlots.map { it.start }
        // Bookings of this schedule whose times are not already offered as free slots
        val bookedTimes = view.getItemsInAddresses(day)?.bookings.emptyIfNull()
                .filter { it.schedule == schedule }
                .map { it.start }
                .distinct()
                .filter { it !in todaySlotsTimes }
        val bookedSlots = bookedTimes.map { SlotAdapter(it, true) }
        return (availableSlots + bookedSlots).sortedBy { it.dateTime }

    }
}
