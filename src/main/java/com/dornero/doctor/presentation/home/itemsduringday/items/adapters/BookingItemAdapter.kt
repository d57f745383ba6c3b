/*
 * Renders a group of bookings as one list row. The outer holder shows the group's start time on a
 * tinted background, and one inner card is inflated and bound for each booking into innerList. All
 * colours come from the first booking's schedule. Taps on a card or a phone icon are posted on Bus
 * as events and are not handled here.
 */
package com.dornero.doctor.presentation.home.itemsduringday.items.adapters

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.common.Bus
import com.dornero.doctor.common.alphaFilter
import com.dornero.doctor.common.formatHourMinutePattern
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.presentation.home.event.BookingClickEvent
import com.dornero.doctor.presentation.home.event.PhoneClickEvent
import com.dornero.doctor.view.bindView
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.setTextOrHide
import com.marcinmoskala.minions.setVisible
import org.joda.time.DateTime

/**
 * Expects a non-empty list, because schedule and startTime call first(), which throws on an empty
 * list.
 */
class BookingItemAdapter(val bookings: List<Booking>) : BookingAndSlotsItemAdapter<BookingItemAdapter.ViewHolder>(R.layout.bookings_slots_item) {
    override fun onCreateViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)
    override val schedule: Schedule get() = bookings.first().schedule
    override val startTime: DateTime get() = bookings.first().start

    override fun ViewHolder.onBindViewHolder() {
        time.text = startTime.toString(formatHourMinutePattern)

        // Holders are recycled, so the cards from the previous bind are cleared first; otherwise
        // they would pile up under the new ones.
        innerList.removeAllViews()
        bookings.forEach {
            innerList.addBookingInnerView(it)
        }

        // Schedule color at about 10% opacity
        val buttonColor = schedule.colorOfGui and alphaFilter or 0x19000000
        // 0x19 in the alpha byte is 25 of 255.
        itemView.setBackgroundColor(buttonColor)
    }

    /**
     * Inflates a card with no parent, binds it, then appends it, so cards follow the order of
     * bookings.
     */
    fun LinearLayout.addBookingInnerView(booking: Booking) {
        val itemView = LayoutInflater.from(context).inflate(R.layout.bookings_slots_booking_item, null)
        InnerBookingViewHolder(itemView).onBindInnerBookingViewHolder(booking)

        addView(itemView)
    }

    fun InnerBookingViewHolder.onBindInnerBookingViewHolder(booking: Booking) {
        val patient = booking.patient

        who.text = patient?.fullName ?: ""
        phone.setVisible(patient?.hasPhone ?: false)
        phone.setOnClickListener {
            // Posts the patient's phone on Bus; the icon is made visible only when
            // patient?.hasPhone is true.
            Bus.yell(PhoneClickEvent(patient?.phone!!))
        }

        confirmed.setImageResource(getBookingCheckedIcon(booking))

        time.setTextOrHide(booking.getTimeLabelText(time.context.resources))
        setColors(this, schedule.colorOfGui)

        // The event pairs the shared schedule with this booking.
        cardView.setOnClickListener { Bus.yell(BookingClickEvent(schedule, booking)) }
    }

    private fun setColors(holder: InnerBookingViewHolder, rawColor: Int) {
        // Shifts alpha into the top byte and ORs it over rawColor masked by alphaFilter; 0xBB
        // becomes 0xBB000000.
        fun colorWithAlpha(alpha: Int) = alpha shl 24 or (alphaFilter and rawColor)
        // 0x33 is 51 of 255, about 20%, used for the card background below.
        val olderThanTwoHoursColor = colorWithAlpha(0x33)
        // 0xBB is 187 of 255, about 73%, shared by both icons and both text fields; the left bar
        // keeps rawColor unchanged.
        val baseColor = colorWithAlpha(0xBB)

        holder.leftBar.setColorFilter(rawColor)
        for (it in listOf(holder.phone, holder.confirmed)) {
            it.setColorFilter(baseColor, PorterDuff.Mode.SRC_IN)
        }
        for (it in listOf(holder.who, holder.time)) {
            it.setTextColor(baseColor)
        }

        with(holder.cardView) {
            setBackgroundColor(olderThanTwoHoursColor)
        }
    }

    /**
     * Only ConfirmedByPatient gets the double check; every other status shows the single check.
     */
    private fun getBookingCheckedIcon(booking: Booking): Int {
        val confirmed = booking.status == Booking.Status.ConfirmedByPatient
        return if (confirmed) R.drawable.double_check_icon
        else R.drawable.single_check
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val innerList: LinearLayout by bindView(R.id.innerList)
        val time: TextView by bindView(R.id.time)
    }

    /**
     * Created anew for each booking on every bind of the outer row.
     */
    class InnerBookingViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val who: TextView by itemView.bindView(R.id.who)
        val time: TextView by itemView.bindView(R.id.time)
        val cardView: RelativeLayout by itemView.bindView(R.id.cardView)
        val phone: ImageView by itemView.bindView(R.id.phone)
        val leftBar: ImageView by itemView.bindView(R.id.leftBar)
        val confirmed: ImageView by itemView.bindView(R.id.confirmed)
    }
}
