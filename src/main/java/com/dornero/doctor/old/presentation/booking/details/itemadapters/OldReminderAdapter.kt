/*
 * Drives one reminder row that shows either an add-reminder prompt or a reminder date with a
 * cancel button. A setup call may come before any view holder is bound, so each setup is kept as a
 * pending function and run again on every bind. The row's taps call the mutable action properties,
 * so those can be set before or after setup.
 */
package com.dornero.doctor.old.presentation.booking.details.itemadapters

import android.view.View
import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldFormatHumanReadableWeekdayDayPattern
import com.dornero.doctor.old.view.OldBookingDetailView
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import org.joda.time.LocalDate

class OldReminderAdapter : ItemAdapter<OldReminderAdapter.ViewHolder>(R.layout.old_detail_reminder_view) {

    /**
     * Read only when a tap happens, so assigning a new action later still takes effect.
     */
    var addReminderAction: () -> Unit = {}
    var cancelReminderAction: () -> Unit = {}

    override fun onCreateViewHolder(itemView: View) = ViewHolder(itemView)

    /**
     * Holds the latest setup and does nothing until setAddReminder or setReminderView is called.
     */
    private var onHolderReady: (ViewHolder) -> Unit = {}
    override fun ViewHolder.onBindViewHolder() {
        onHolderReady(this)
    }

    fun setAddReminder() {
        whenHolderIsReady {
            with(it.detailView) {
                title = context.getText(R.string.visit_details_add_reminder).toString()
                description = null
                cancelButtonVisibility = false
                setOnClickListener { addReminderAction() }
            }
        }
    }

    fun setReminderView(d: LocalDate) {
        whenHolderIsReady {
            with(it.detailView) {
                title = d.toString(oldFormatHumanReadableWeekdayDayPattern)
                description = context.getText(R.string.visit_details_delete_reminder_title).toString()
                cancelButtonVisibility = true
                // Only the cancel button calls cancelReminderAction; tapping the row itself does
                // nothing.
                onCancelClicked = { cancelReminderAction() }

                //Dummy, to keep clickable
                setOnClickListener { }
            }
        }
    }


    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val detailView by bindView<OldBookingDetailView>(R.id.detailView)

    }

    /**
     * Stores the setup for every later bind and applies it now if a holder is bound; only the
     * latest setup is kept.
     */
    private fun whenHolderIsReady(function: (ViewHolder) -> Unit) {
        onHolderReady = function
        holder?.let(function)
    }
}
