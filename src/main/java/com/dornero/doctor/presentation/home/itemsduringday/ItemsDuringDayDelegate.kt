/*
 * Shared header logic for the items-during-day adapters: it reads the schedule and day of the item
 * at a list position, then builds and binds the day and address header views. Subclasses call
 * these helpers from their header callbacks. Positions index straight into the items list, so they
 * must be in range or the lookup throws.
 */
package com.dornero.doctor.presentation.home.itemsduringday

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.common.alphaFilter
import com.dornero.doctor.common.formatHumanReadableWeekdayDayPattern
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.BookingAndSlotsItemAdapter
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import org.joda.time.LocalDate

abstract class ItemsDuringDayDelegate constructor(
        c: Context,
        i: MutableList<BookingAndSlotsItemAdapter<out BaseViewHolder>>
) : ItemsDuringDayAdapter(c, i) {

    protected fun getAddress(position: Int): Schedule = items[position].schedule
    /**
     * The non-null assertion throws if the item's startTime yields a null date.
     */
    protected fun getDay(position: Int): LocalDate = items[position].startTime.toLocalDate()!!

    protected fun setUpAddressAdapter(parent: ViewGroup?): AddressViewHolder {
        return AddressViewHolder(inflater.inflate(R.layout.bookings_slots_address_item, parent, false))
    }

    protected fun bindAddressAdapter(holder: AddressViewHolder, position: Int) {
        val schedule = getAddress(position)
        holder.addressView.text = schedule.streetCityAndName
        // Puts 0xbb (about 73% opacity) in the alpha byte over the schedule colour masked by
        // alphaFilter, so the text keeps the schedule's hue.
        val textColor: Int = (0xbb shl 24) or (schedule.colorOfGui and alphaFilter)
        // The same colour with alpha 0x19 (about 10% opacity) gives a faint tint behind the text.
        val backgroundColor: Int = (0x19 shl 24) or (schedule.colorOfGui and alphaFilter)
        holder.addressView.setBackgroundColor(backgroundColor)
        holder.addressView.setTextColor(textColor)
    }

    protected fun setUpDayAdapter(parent: ViewGroup?): DayViewHolder {
        return DayViewHolder(inflater.inflate(
                R.layout.bookings_slots_day_item,
                parent, false))
    }

    protected fun bindDayAdapter(holder: DayViewHolder, position: Int) {
        holder.addressView.text = getDay(position).toString(formatHumanReadableWeekdayDayPattern)
    }

    // HEADER HOLDERS

    class AddressViewHolder(itemView: View): BaseViewHolder(itemView) {
        val addressView by bindView<TextView>(R.id.bookings_slots_address)
    }

    class DayViewHolder(itemView: View): BaseViewHolder(itemView) {
        /**
         * Reuses the address TextView id, so the day layout must also contain a view with that id.
         */
        val addressView by bindView<TextView>(R.id.bookings_slots_address)
    }

}
