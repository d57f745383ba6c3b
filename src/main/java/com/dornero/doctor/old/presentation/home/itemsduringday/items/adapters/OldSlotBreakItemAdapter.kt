/*
 * Renders one slot break in a day's list of bookings and slots. Binding shows the break's start
 * time as hour and minute in strike-through text and tints the row with the address colour. The
 * undo icon posts an OldCancelSlotBreakClickedEvent on OldBus. The nested ViewHolder binds the
 * row's views and gives its loading-capable base the undo icon and a progress bar.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.dornero.doctor.R
import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.common.oldAlphaFilter
import com.dornero.doctor.old.common.oldFormatHourMinutePattern
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldSlotBreak
import com.dornero.doctor.old.presentation.home.event.OldCancelSlotBreakClickedEvent
import com.marcinmoskala.minions.bindView

import org.joda.time.DateTime

class OldSlotBreakItemAdapter(
        override val address: OldAddress,
        val item: OldSlotBreak
) : OldBookingAndSlotsItemAdapter<OldSlotBreakItemAdapter.ViewHolder>(R.layout.old_bookings_slots_break_item) {

    /**
     * Built by oldSetUpLoader from a reference to the holder property and this adapter. Nothing in
     * this class assigns it, so any value it gets is set from outside.
     */
    var buttonLoading by oldSetUpLoader(OldSlotBreakItemAdapter::holder, this)

    override val startTime: DateTime
        get() = item.startTime

    override fun onCreateViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

    override fun ViewHolder.onBindViewHolder() {
        with(this) {
            time.text = item.startTime.toLocalDateTime().toString(oldFormatHourMinutePattern)
            time.strike()
            // Address colour with its alpha replaced by 0x19 (about 10% opacity)
            val color = (address.color and oldAlphaFilter) or 0x19000000
            itemView.setBackgroundColor(color)
            undo.setOnClickListener { onUndoClicked() }
        }
    }

    private fun onUndoClicked() {
        // The event carries this adapter itself, so a receiver can reach item, address and
        // buttonLoading from it.
        OldBus yell OldCancelSlotBreakClickedEvent(this)
    }

    /**
     * ORs the flag into the current paint flags, so other flags are kept and repeat binds of a
     * recycled view add nothing more.
     */
    fun TextView.strike() {
        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    class ViewHolder(itemView: View) : OldBaseViewHolderWithLoading(itemView) {
        val time: TextView by bindView(R.id.time)
        val undo: ImageView by bindView(R.id.undo)
        override val progress: ProgressBar by bindView(R.id.cancel_slot_progress)
        /**
         * The base class works with progress and loadable; here loadable is the undo icon.
         */
        override val loadable: View
            get() = undo
    }
}
