/*
 * Renders one row for an address: the start time of the first booking plus an inner list with one
 * inflated card per booking, all tinted with the address colour. onBindViewHolder rebuilds that
 * list through addBookingInnerView, which binds each card with onBindInnerBookingViewHolder. Taps
 * on a card or its phone icon are not handled here but broadcast on OldBus as booking or phone
 * click events.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.common.oldAlphaFilter
import com.dornero.doctor.old.common.oldFormatHourMinutePattern
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.presentation.home.event.OldBookingClickEvent
import com.dornero.doctor.old.presentation.home.event.OldPhoneClickEvent
import com.dornero.doctor.old.view.oldBindView
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.setTextOrHide
import com.marcinmoskala.minions.setVisible
import org.joda.time.DateTime

class OldBookingItemAdapter(override val address: OldAddress,
                         val bookings: MutableList<OldBooking>) :
        OldBookingAndSlotsItemAdapter<OldBookingItemAdapter.ViewHolder>(R.layout.old_bookings_slots_item) {
    /**
     * Read from the first booking, so the list must be non-empty whenever this is read, or first()
     * throws NoSuchElementException.
     */
    override val startTime: DateTime get() = bookings.first().startTime

    override fun onCreateViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

    override fun ViewHolder.onBindViewHolder() {
        time.text = startTime.toString(oldFormatHourMinutePattern)
        // Holders are recycled, so the cards left from an earlier bind are cleared first; without
        // this each rebind would append duplicate cards.
        innerList.removeAllViews()
        bookings.forEach { addBookingInnerView(innerList, it) }
        // address colour at about 10% opacity
        itemView.setBackgroundColor(address.color and oldAlphaFilter or 0x19000000)
    }

    fun addBookingInnerView(layout: LinearLayout, booking: OldBooking) {
        val itemView = LayoutInflater.from(layout.context)
                .inflate(R.layout.old_bookings_slots_booking_item, null)
        onBindInnerBookingViewHolder(InnerBookingViewHolder(itemView), booking)
        layout.addView(itemView)
    }

    /**
     * Fills one booking card. The phone listener is attached on every bind, but the icon is only
     * visible when the patient has a phone.
     */
    fun onBindInnerBookingViewHolder(holder: InnerBookingViewHolder, booking: OldBooking) {
        val patient = booking.patient

        holder.who.text = patient.fullName
        holder.phone.setVisible(patient.hasPhone)
        holder.phone.setOnClickListener { OldBus.yell(OldPhoneClickEvent(patient.phone!!)) }
        holder.confirmed.setImageResource(getBookingCheckedIcon(booking))
        holder.time.setTextOrHide(getTimeLabelText(holder, booking))
        holder.setColors(color = address.color)
        holder.cardView.setOnClickListener {
            OldBus.yell(OldBookingClickEvent(address, booking))
        }
    }

    /**
     * Derives two translucent tints from the address colour: a background near 20% opacity (alpha
     * 0x33 is 51 of 255) and a foreground near 73% (alpha 0xbb is 187 of 255). The left bar keeps
     * the full colour.
     */
    private fun OldBookingItemAdapter.InnerBookingViewHolder.setColors(color: Int) {
        val color20 = oldAlphaFilter and color or 0x33000000
        val color75 = oldAlphaFilter and color or 0xbb000000.toInt()

        leftBar.setColorFilter(color)
        listOf(phone, confirmed).forEach { it.setColorFilter(color75, PorterDuff.Mode.SRC_IN) }
        listOf(who, time).forEach { it.setTextColor(color75) }
        cardView.setBackgroundColor(color20)
    }

    /**
     * A null confirmation flag is treated the same as false, so the row gets the unconfirmed icon.
     */
    private fun getBookingCheckedIcon(booking: OldBooking): Int =
            if (booking.isBookingConfirmed ?: false) {
                R.drawable.old_double_check_icon
            } else {
                R.drawable.old_double_check
            }

    /**
     * Duration is in minutes. Whole hours use the hours label, for example 120 gives hours = 2.
     * Any other value keeps the full minute count, so 90 shows 90 minutes and not 1 h 30. A
     * duration of 0 passes the modulo test and shows 0 hours.
     */
    private fun getTimeLabelText(holder: InnerBookingViewHolder, booking: OldBooking): String {
        val timeInMinutes = booking.duration
        val hours = timeInMinutes / 60
        return if (timeInMinutes % 60 == 0) {
            holder.itemView.context
                    .getString(R.string.label_hours)
                    .replace("{hours}", "$hours")
        } else {
            holder.itemView.context
                    .getString(R.string.label_minutes)
                    .replace("{minutes}", "$timeInMinutes")
        }
    }

    /**
     * Outer row holder, bound through the minions bindView delegate.
     */
    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val time: TextView by bindView(R.id.time)
        val innerList: LinearLayout by bindView(R.id.innerList)
    }

    /**
     * Holder for one inflated booking card, created fresh for each booking inside
     * addBookingInnerView and not recycled by the RecyclerView.
     */
    class InnerBookingViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val who: TextView by itemView.oldBindView(R.id.who)
        val time: TextView by itemView.oldBindView(R.id.time)
        val cardView: RelativeLayout by itemView.oldBindView(R.id.cardView)
        val phone: ImageView by itemView.oldBindView(R.id.phone)
        val leftBar: ImageView by itemView.oldBindView(R.id.leftBar)
        val confirmed: ImageView by itemView.oldBindView(R.id.confirmed)
    }
}
