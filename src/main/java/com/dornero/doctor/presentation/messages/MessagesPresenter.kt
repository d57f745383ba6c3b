/*
 * Loads and sends messages for one patient through two network APIs, both obtained lazily from the
 * view. refreshList fetches the messages by patient id, turns the view's refresh spinner on and
 * off around the request, and shows the results as MessageItemAdapter items. onSendClicked posts a
 * message and, on success, runs refreshList, so the thread is reloaded from the server after each
 * successful send.
 */
package com.dornero.doctor.presentation.messages

import com.dornero.doctor.common.applySchedulers
import com.dornero.doctor.common.smartSubscribe
import com.dornero.doctor.domain.model.Message
import com.dornero.doctor.domain.model.Patient
import com.dornero.doctor.network.api.patientmessages.GetPatientMessagesApi
import com.dornero.doctor.network.api.patientmessages.SendPatientMessageApi
import com.dornero.doctor.presentation.common.Presenter
import com.dornero.doctor.presentation.messages.items.MessageItemAdapter

class MessagesPresenter(
        val view: MessagesActivity,
        val patient: Patient
) : Presenter() {
    private val getMessagesApi: GetPatientMessagesApi by GetPatientMessagesApi.lazyGet(view)
    private val sendMessageApi: SendPatientMessageApi by SendPatientMessageApi.lazyGet(view)

    override fun onStart() {
        refreshList()
    }

    fun refreshList() {
        // Each call starts a new request, so a pull-to-refresh during a load fires another fetch,
        // and each successful fetch replaces the list.
        getMessagesApi.call(patient.id)
                .applySchedulers()
                .smartSubscribe(
                        onStart = { view.isRefreshing = true },
                        onFinish = { view.isRefreshing = false },
                        onSuccess = { messages: List<Message> -> view.show(messages.map { MessageItemAdapter(it) }) }
                )
    }

    fun onSendClicked(message: String) {
        // Only success is handled, and the spinner is not shown while sending; the new message
        // appears only after the follow-up reload.
        sendMessageApi.call(patient.id, message)
                .applySchedulers()
                .smartSubscribe(
                        onSuccess = {
                            refreshList()
                        }
                )
    }
}
