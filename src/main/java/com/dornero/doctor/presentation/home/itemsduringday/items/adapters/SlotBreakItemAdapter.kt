/*
 * Renders one SlotBreak row in the day list, showing its start time struck through on a background
 * tinted with its schedule colour. Tapping the undo icon posts a CancelSlotBreakClickedEvent on
 * the Bus. startTime and schedule come straight from the SlotBreak, and buttonLoading is delegated
 * through setUpLoader to the bound holder.
 */
package com.dornero.doctor.presentation.home.itemsduringday.items.adapters

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.common.Bus
import com.dornero.doctor.common.alphaFilter
import com.dornero.doctor.common.formatHourMinutePattern
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.domain.model.SlotBreak
import com.dornero.doctor.presentation.home.event.CancelSlotBreakClickedEvent
import com.marcinmoskala.minions.bindView
import org.joda.time.DateTime

class SlotBreakItemAdapter(
        val item: SlotBreak
) : BookingAndSlotsItemAdapter<SlotBreakItemAdapter.ViewHolder>(R.layout.bookings_slots_break_item) {

    /**
     * Delegated through setUpLoader with this adapter's holder.
     */
    var buttonLoading: Boolean by setUpLoader(SlotBreakItemAdapter::holder, this)

    override fun onCreateViewHolder(itemView: View) = ViewHolder(itemView)

    override fun ViewHolder.onBindViewHolder() {
        // The start DateTime is converted to local time before formatting, so the shown hour
        // follows the DateTime's own zone.
        time.text = item.start.toLocalDateTime().toString(formatHourMinutePattern)
        time.strike()
        // Schedule colour at roughly 10% opacity
        val color = (schedule.colorOfGui and alphaFilter) or 0x19000000
        itemView.setBackgroundColor(color)
        // The event carries this adapter rather than the SlotBreak, so a receiver gets both the
        // item and buttonLoading.
        undo.setOnClickListener { onUndoClicked() }
    }

    override val startTime: DateTime
        get() = item.start
    override val schedule: Schedule
        get() = item.schedule

    private fun onUndoClicked() {
        Bus.yell(CancelSlotBreakClickedEvent(this@SlotBreakItemAdapter))
    }

    fun TextView.strike() {
        // ORing keeps every paint flag already set on the view and only adds strike-through.
        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    class ViewHolder(itemView: View) : BaseViewHolderWithLoading(itemView) {
        val time by bindView<TextView>(R.id.time)
        val undo by bindView<ImageView>(R.id.undo)
        override val progress by bindView<ProgressBar>(R.id.cancel_slot_progress)
        /**
         * The undo icon is the view the loading base holder pairs with the progress bar.
         */
        override val loadable: View
            get() = undo
    }

}
