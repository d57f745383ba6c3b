/*
 * Renders one bookable Slot row in the day list, showing its start time on a background tinted
 * with its schedule colour. Tapping the row posts a SlotClickEvent with the schedule and slot.
 * Tapping the cancel icon posts a CancelSlotClickedEvent carrying this adapter. The loading state
 * given at construction is written to buttonLoading on every bind, and buttonLoading is delegated
 * through setUpLoader to the holder.
 */
package com.dornero.doctor.presentation.home.itemsduringday.items.adapters

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.common.Bus
import com.dornero.doctor.common.alphaFilter
import com.dornero.doctor.common.formatHourMinutePattern
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.domain.model.Slot
import com.dornero.doctor.presentation.home.event.CancelSlotClickedEvent
import com.dornero.doctor.presentation.home.event.SlotClickEvent
import com.marcinmoskala.minions.bindView
import org.joda.time.DateTime

class SlotItemAdapter(
        val item: Slot,
        private val visibleLoading: Boolean = false
) : BookingAndSlotsItemAdapter<SlotItemAdapter.ViewHolder>(R.layout.bookings_slots_slot_item) {

    var buttonLoading: Boolean by setUpLoader(SlotItemAdapter::holder, this)

    override fun onCreateViewHolder(itemView: View) = ViewHolder(itemView)

    override fun ViewHolder.onBindViewHolder() {
        time.text = item.start.toLocalDateTime().toString(formatHourMinutePattern)
        // The whole row is clickable, separately from the cancel icon inside it.
        itemView.setOnClickListener { Bus.yell(SlotClickEvent(schedule, item)) }
        cancelSlot.setOnClickListener { onCancelClicked() }
        // Schedule colour at roughly 10% opacity
        val color = (schedule.colorOfGui and alphaFilter) or 0x19000000
        itemView.setBackgroundColor(color)
        // Applied on each bind, so a recycled or rebound row shows the constructor's loading state
        // again, not the holder's last state.
        buttonLoading = visibleLoading
    }

    override val startTime: DateTime
        get() = item.start
    override val schedule: Schedule
        get() = item.schedule

    private fun onCancelClicked() {
        Bus.yell(CancelSlotClickedEvent(this@SlotItemAdapter))
    }

    class ViewHolder(itemView: View) : BaseViewHolderWithLoading(itemView) {
        val time by bindView<TextView>(R.id.time)
        /**
         * The cancel icon is bound to R.id.undo in the slot layout.
         */
        val cancelSlot by bindView<ImageView>(R.id.undo)
        override val progress by bindView<ProgressBar>(R.id.cancel_slot_progress)
        override val loadable: View
            get() = cancelSlot
    }

}
