/*
 * Lets past bookings be offered as autocomplete suggestions while a booking is being entered. The
 * base CustomListAdapter is given the context, the bookings and the row layout. This class
 * supplies the holder that finds the name and phone views, and fills them for one booking.
 */
package com.dornero.doctor.old.presentation.booking.add.adapters

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.old.model.OldBooking
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.CustomListAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder

class OldNameAutocompleteAdapter(c: Context, list: List<OldBooking>) : CustomListAdapter<OldNameAutocompleteAdapter.ViewHolder, OldBooking>(c, list, R.layout.old_add_booking_autocomplete) {

    class ViewHolder(view: View) : BaseViewHolder(view) {
        val name: TextView by bindView(R.id.name)
        val phone: TextView by bindView(R.id.phone)
    }

    override fun getViewHolder(view: View): ViewHolder {
        return ViewHolder(view)
    }

    /**
     * Only the patient's name and phone are shown, though each row stands for a whole booking.
     */
    override fun ViewHolder.setUpView(item: OldBooking) {
        name.text = item.patient.fullName
        phone.text = item.patient.phone
    }
}
