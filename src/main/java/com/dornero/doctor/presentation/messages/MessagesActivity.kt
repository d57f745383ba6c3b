/*
 * Shows the message thread for the patient of a booking passed in as an activity argument, with a
 * list, a text field and a send button. Pull-to-refresh and send clicks go to MessagesPresenter,
 * and the presenter calls back into show and isRefreshing. The presenter is built lazily, so
 * booking must be set before it is first touched in onCreate.
 */
package com.dornero.doctor.presentation.messages

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.dornero.doctor.R
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.presentation.common.PresenterBaseActivity
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import kotlinx.android.synthetic.main.messages_activity.*

@MakeActivityStarter
class MessagesActivity : PresenterBaseActivity() {
    @Arg
    var booking: Booking? = null
    // Built on first access, which happens at presenter.onStart in onCreate; throws
    // NullPointerException there if booking or its patient is null.
    override val presenter: MessagesPresenter by lazy { MessagesPresenter(this, booking?.patient ?: throw NullPointerException()) }

    // Backed by the swipe view's spinner, so the presenter can show and hide loading without
    // holding the widget.
    var isRefreshing: Boolean
        get() = swipeRefreshView.isRefreshing
        set(v) {
            swipeRefreshView.isRefreshing = v
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.messages_activity)
        setUpToolbar()
        setUp(recyclerView)
        setUpMessageText()
        swipeRefreshView.setOnRefreshListener { presenter.refreshList() }
        // Runs after every listener is wired, so the first load can already update the list and
        // the spinner.
        presenter.onStart()
    }

    private fun setUpMessageText() {
        sendMessage.setOnClickListener {
            sendMessage();
        }

        messageText.requestFocus()
    }

    private fun sendMessage() {
        presenter.onSendClicked(messageText.text.toString())
        // The field is cleared as soon as the text is handed over, without waiting for the send to
        // finish.
        messageText.setText("")
    }

    private fun setUp(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Starts with an empty adapter so the list has one before the first load arrives.
        recyclerView.adapter = MessagesAdapter(mutableListOf())
    }

    private fun setUpToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener { finish() }
    }

    fun show(items: List<ItemAdapter<out BaseViewHolder>>) {
        // Copies the items into a new list and installs a fresh adapter, replacing the old
        // contents entirely.
        recyclerView.adapter = MessagesAdapter(items.toMutableList())
    }
}
