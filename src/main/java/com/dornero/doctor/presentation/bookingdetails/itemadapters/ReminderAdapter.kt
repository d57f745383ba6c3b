package com.dornero.doctor.presentation.bookingdetails.itemadapters

import android.view.View
import com.dornero.doctor.R
import com.dornero.doctor.view.BookingDetailView
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter

class ReminderAdapter : ItemAdapter<ReminderAdapter.ViewHolder>(R.layout.detail_reminder_view) {

    var addReminderAction: () -> Unit = {}
    var cancelReminderAction: () -> Unit = {}

    override fun onCreateViewHolder(itemView: View) = ViewHolder(itemView)

    /**
     * onHolderReady is never cleared, so every rebind runs the pending function again.
     */
    override fun ViewHolder.onBindViewHolder() = onHolderReady(this)

    /**
     * Holds only the latest function. A second call replaces the first.
     */
    private var onHolderReady: (ViewHolder) -> Unit = {}

    // Runs the function now if the holder exists, and keeps it for every later bind
    private fun whenHolderIsReady(function: (ViewHolder) -> Unit) {
        onHolderReady = function
        if (holder != null) function(holder!!)
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val detailView: BookingDetailView by bindView(R.id.detailView)
    }
}
