/*
 * Loads and sends messages for one doctor, address and booking, and pushes the results to the
 * messages screen. Each load turns the refresh spinner on at start and off at finish. It maps
 * every message to an item adapter and replaces the list. A successful send triggers a fresh load,
 * so a new message appears only after the reload returns it.
 */
package com.dornero.doctor.old.presentation.messages

import com.dornero.doctor.old.common.oldApplySchedulers
import com.dornero.doctor.old.common.oldSmartSubscribe
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.network.api.booking.OldGetMessagesApi
import com.dornero.doctor.old.network.api.booking.OldSendMessageApi
import com.dornero.doctor.old.presentation.common.OldPresenter
import com.dornero.doctor.old.presentation.messages.items.OldMessageItemAdapter

class OldMessagesPresenter(val view: OldMessagesActivity,
                        val doctor: OldDoctor,
                        val address: OldAddress,
                        val booking: OldBooking) : OldPresenter() {

    /**
     * Both APIs are obtained lazily, with the view, the first time they are used.
     */
    private val getMessagesApi by OldGetMessagesApi.lazyGet(view)

    private val sendMessageApi by OldSendMessageApi.lazyGet(view)

    override fun onStart() {
        refreshList()
    }

    /**
     * Called on start, on pull-to-refresh and after each successful send.
     */
    fun refreshList() {
        getMessagesApi.call(doctor, address, booking)
                .oldApplySchedulers()
                .oldSmartSubscribe(
                        onStart = { view.isRefreshing = true },
                        onFinish = { view.isRefreshing = false },
                        onSuccess = { messages -> view.show(messages.map(::OldMessageItemAdapter)) })
    }

    /**
     * Only onSuccess is handled here, so a failed send leaves the list unchanged.
     */
    fun onSendClicked(message: String) {
        sendMessageApi.call(message, doctor, address, booking)
                .oldApplySchedulers()
                .oldSmartSubscribe(onSuccess = { refreshList() })
    }

}
