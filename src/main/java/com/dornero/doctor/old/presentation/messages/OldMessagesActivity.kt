/*
 * Shows the messages for one booking, with pull-to-refresh and a box for sending. The presenter is
 * built lazily from the three @Arg fields. It drives the screen back through isRefreshing and
 * show. User actions reach it through refreshList and onSendClicked.
 */
package com.dornero.doctor.old.presentation.messages

import activitystarter.Arg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.dornero.doctor.R
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.presentation.common.OldPresenterBaseActivity
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter

import kotlinx.android.synthetic.main.old_messages_activity.*

class OldMessagesActivity : OldPresenterBaseActivity() {

    @Arg lateinit var address: OldAddress
    @Arg lateinit var booking: OldBooking
    @Arg lateinit var doctor: OldDoctor

    // Built on first access, so the @Arg fields must hold values by then; in onCreate, the
    // presenter.onStart call is that first access.
    override val presenter by lazy { OldMessagesPresenter(this, doctor, address, booking) }

    // Mirrors the swipe spinner so the presenter can start and stop it around each load.
    var isRefreshing: Boolean
        get() = swipeRefreshView.isRefreshing
        set(value) {
            swipeRefreshView.isRefreshing = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.old_messages_activity)
        setUpToolbar()
        setUp(recyclerView)
        setUpMessageText()

        swipeRefreshView.setOnRefreshListener { presenter.refreshList() }
        presenter.onStart()
    }

    private fun setUpMessageText() {
        sendMessage.setOnClickListener { sendMessage() }
        messageText.requestFocus()
    }

    private fun sendMessage() {
        presenter.onSendClicked(messageText.text.toString())
        // The box is cleared at once, without waiting for the send result.
        messageText.setText("")
    }

    private fun setUp(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Starts with an empty list until the presenter's first show call replaces the adapter.
        recyclerView.adapter = OldMessagesAdapter(mutableListOf())
    }

    private fun setUpToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    fun show(items: List<ItemAdapter<out BaseViewHolder>>) {
        // Replaces the whole adapter with a fresh mutable copy of the items rather than updating
        // the current one.
        recyclerView.adapter = OldMessagesAdapter(items.toMutableList())
    }

}
