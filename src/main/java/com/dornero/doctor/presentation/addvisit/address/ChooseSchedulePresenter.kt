/*
 * Loads the schedules when the presenter starts and decides which address the booking continues
 * from. Only appointment-type schedules not marked inactive are kept. If none are kept, the screen
 * closes. If exactly one is kept, slot choosing starts and the screen closes. If several are kept,
 * a list is shown, and the pick comes back through onEvent.
 */
package com.dornero.doctor.presentation.addvisit.address

import com.dornero.doctor.common.applySchedulers
import com.dornero.doctor.common.smartSubscribe
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.network.api.schedules.GetSchedulesApi
import com.dornero.doctor.presentation.common.Presenter

class ChooseSchedulePresenter(val view: ChooseAddressActivity) : Presenter() {
    val getSchedulesApi by GetSchedulesApi.lazyGet(view)

    override fun onStart() {
        getSchedulesApi.call().applySchedulers().smartSubscribe { onSchedulesLoaded(it) }
    }

    private fun onSchedulesLoaded(schedules: List<Schedule>) {
        // A null active counts as active; only an explicit false drops a schedule.
        val addressesWithSlots = schedules.filter { it.scheduleType == Schedule.Type.AppointmentSchedule }.filter { it.active != false }
        when (addressesWithSlots.size) {
            0 -> view.finish()
            1 -> chooseAndFinish(addressesWithSlots.first())
            else -> view.showList(addressesWithSlots.map { AddressAdapter(it) })
        }
    }

    fun onEvent(event: AddressChosenEvent) {
        choose(event.schedule)
    }

    private fun chooseAndFinish(schedule: Schedule) {
        choose(schedule)
        view.finish()
    }

    private fun choose(schedule: Schedule) {
        view.startChooseSlotActivity(schedule)
    }
}
