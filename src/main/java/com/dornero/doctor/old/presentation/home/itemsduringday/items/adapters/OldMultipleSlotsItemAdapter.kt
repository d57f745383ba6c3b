/*
 * Renders a row that groups several slots at one address into a single count badge, tinted with
 * the address colour. Its start time comes from the first slot, so the slot list must not be empty
 * when it is read. A tap does not open anything here: it broadcasts the adapter itself on OldBus,
 * so the receiver gets both the address and the full slot list.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters

import android.view.View
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.common.oldAlphaFilter
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldSlot
import com.dornero.doctor.old.presentation.home.event.OldMultipleSlotsClickEvent
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import org.joda.time.DateTime

class OldMultipleSlotsItemAdapter(override val address: OldAddress,
                                    val slots: MutableList<OldSlot>) :
        OldBookingAndSlotsItemAdapter<OldMultipleSlotsItemAdapter.ViewHolder>(R.layout.old_bookings_slots_multiple_slots_item) {
    override val startTime: DateTime get() = slots.first().startTime

    override fun onCreateViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)
    
    override fun ViewHolder.onBindViewHolder() {
        slotsNumber.text = "${slots.size}"
        // The event carries this adapter, not the holder, so the data stays valid even after the
        // holder is recycled for another row.
        itemView.setOnClickListener {
            OldBus.yell(OldMultipleSlotsClickEvent(this@OldMultipleSlotsItemAdapter))
        }
        // address colour at about 10% opacity
        itemView.setBackgroundColor(address.color and oldAlphaFilter or 0x19000000)
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val slotsNumber: TextView by bindView(R.id.bookings_slots_slot_number)
    }
}
