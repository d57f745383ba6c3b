/*
 * Renders one open slot in the day's bookings and slots list. Binding writes the slot's start time
 * as hour and minute and tints the row with the address colour. It also wires two clicks onto
 * OldBus. A tap on the row yells OldSlotClickEvent with the address and slot. The cancel icon
 * yells OldCancelSlotClickedEvent carrying this adapter. The nested ViewHolder gives its loading
 * base the cancel icon and a progress bar.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.dornero.doctor.R
import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.common.oldAlphaFilter
import com.dornero.doctor.old.common.oldFormatHourMinutePattern
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldSlot
import com.dornero.doctor.old.presentation.home.event.OldCancelSlotClickedEvent
import com.dornero.doctor.old.presentation.home.event.OldSlotClickEvent
import com.marcinmoskala.minions.bindView

import org.joda.time.DateTime

class OldSlotItemAdapter(
        override val address: OldAddress,
        val item: OldSlot,
        private val visibleLoading: Boolean = false
) : OldBookingAndSlotsItemAdapter<OldSlotItemAdapter.ViewHolder>(R.layout.old_bookings_slots_slot_item) {

    /**
     * Built by oldSetUpLoader from a reference to the holder property and this adapter. Unlike the
     * break adapter, this class assigns it on every bind.
     */
    var buttonLoading by oldSetUpLoader(OldSlotItemAdapter::holder, this)

    override val startTime: DateTime
        get() = item.startTime

    override fun onCreateViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

    override fun ViewHolder.onBindViewHolder() {
        with(this) {
            time.text = item.startTime.toLocalDateTime().toString(oldFormatHourMinutePattern)
            itemView.setOnClickListener { OldBus yell OldSlotClickEvent(address, item) }
            cancelSlot.setOnClickListener { onCancelClicked() }
            // Address colour with its alpha replaced by 0x19 (about 10% opacity)
            val color = (address.color and oldAlphaFilter) or 0x19000000
            itemView.setBackgroundColor(color)
            // Every rebind sets buttonLoading back to the constructor flag, which is false unless
            // the caller passed true.
            buttonLoading = visibleLoading
        }
    }

    private fun onCancelClicked() {
        OldBus yell OldCancelSlotClickedEvent(this)
    }

    class ViewHolder(itemView: View) : OldBaseViewHolderWithLoading(itemView) {
        val time: TextView by bindView(R.id.time)
        /**
         * Uses the R.id.undo view id; loadable returns this icon to the base class.
         */
        val cancelSlot: ImageView by bindView(R.id.undo)
        override val progress: ProgressBar by bindView(R.id.cancel_slot_progress)
        override val loadable: View
            get() = cancelSlot
    }
}
