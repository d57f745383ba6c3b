/*
 * Base for the header adapters: for a list position it works out that item's day and address, then
 * inflates and fills the matching header view. A subclass maps each header callback to a set-up
 * helper, which inflates a holder, and a bind helper, which fills it for a position. Both kinds of
 * helper read items at the given position, so it must be a valid index into the current list.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldAlphaFilter
import com.dornero.doctor.old.common.oldFormatHumanReadableWeekdayDayPattern
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldBookingAndSlotsItemAdapter
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder

import org.joda.time.LocalDate

abstract class OldItemsDuringDayDelegate(c: Context, i: MutableList<OldBookingAndSlotsItemAdapter<out BaseViewHolder>>)
    : OldItemsDuringDayAdapter(c, i) {

    protected fun getAddress(position: Int): OldAddress = items[position].address

    /**
     * The !! throws if toLocalDate returns null for the item's start time.
     */
    protected fun getDay(position: Int): LocalDate = items[position].startTime.toLocalDate()!!

    protected fun setUpAddressAdapter(parent: ViewGroup?): AddressViewHolder {
        val v = inflater.inflate(R.layout.old_bookings_slots_address_item, parent, false)
        return AddressViewHolder(v);
    }

    protected fun bindAddressAdapter(holder: AddressViewHolder, position: Int) {
        val address = getAddress(position)
        holder.addressView.text = address.streetCityAndName
        val color = address.color
        // The address colour is masked with oldAlphaFilter and then gets alpha 0x19 ORed in (25 of
        // 255, about 10%), giving a faint background.
        val color10 = color and oldAlphaFilter or 0x19000000
        // 0xBB000000 does not fit in an Int literal, so it is a Long; toInt keeps the same bits as
        // a negative Int. The alpha 0xBB (187 of 255, about 73%) gives stronger text.
        val color75 = color and oldAlphaFilter or 0xBB000000.toInt()
        holder.addressView.setBackgroundColor(color10)
        holder.addressView.setTextColor(color75)
    }

    protected fun setUpDayAdapter(parent: ViewGroup?): DayViewHolder {
        val v = inflater.inflate(R.layout.old_bookings_slots_day_item, parent, false)
        return DayViewHolder(v);
    }

    protected fun bindDayAdapter(holder: DayViewHolder, position: Int) {
        // The date is shown with oldFormatHumanReadableWeekdayDayPattern, in the holder field that
        // is named addressView.
        holder.addressView.text = getDay(position).toString(oldFormatHumanReadableWeekdayDayPattern)
    }

    class AddressViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val addressView: TextView by bindView(R.id.bookings_slots_address)
    }

    /**
     * Binds the same view id as the address holder, so the day layout must contain a view with
     * that id as well.
     */
    class DayViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val addressView: TextView by bindView(R.id.bookings_slots_address)
    }
}
