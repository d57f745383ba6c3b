/*
 * Renders a run of slots as one row that shows how many there are, tinted with the first slot's
 * schedule colour. Tapping the row posts the whole adapter on Bus as a MultipleSlotsClickEvent.
 */
package com.dornero.doctor.presentation.home.itemsduringday.items.adapters

import android.view.View
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.common.Bus
import com.dornero.doctor.common.alphaFilter
import com.dornero.doctor.domain.model.Slot
import com.dornero.doctor.presentation.home.event.MultipleSlotsClickEvent
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import org.joda.time.DateTime

class MultipleSlotsItemAdapter(val slots: List<Slot>) : BookingAndSlotsItemAdapter<MultipleSlotsItemAdapter.ViewHolder>(R.layout.bookings_slots_multiple_slots_item) {
    override fun onCreateViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)
    /**
     * Requires a non-empty list, because startTime and schedule both read first().
     */
    override val startTime: DateTime get() = slots.first().start
    override val schedule get() = slots.first().schedule

    override fun ViewHolder.onBindViewHolder() {
        slotsNumber.text = slots.size.toString()

        itemView.setOnClickListener {
            // Posts the adapter itself, so a listener can reach every slot in the group through
            // slots.
            Bus.yell(MultipleSlotsClickEvent(this@MultipleSlotsItemAdapter))
        }
        // Schedule color at about 10% opacity
        val buttonColor = schedule.colorOfGui and alphaFilter or 0x19000000
        // Same tint as BookingItemAdapter: an alpha byte of 0x19 is 25 of 255.
        itemView.setBackgroundColor(buttonColor)
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val slotsNumber: TextView by bindView(R.id.bookings_slots_slot_number)
    }
}
