/*
 * Supplies the dropdown rows for the patient name autocomplete, showing each patient's full name
 * and phone.
 */
package com.dornero.doctor.presentation.addvisit.details.adapters

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dornero.doctor.R
import com.dornero.doctor.domain.model.Patient
import com.marcinmoskala.minions.CustomListAdapter
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder

class NameAutocompleteAdapter(c: Context,
                              list: List<Patient>)
    : CustomListAdapter<NameAutocompleteAdapter.ViewHolder, Patient>(c, list, R.layout.add_booking_autocomplete) {
    override fun ViewHolder.setUpView(item: Patient) {
        name.text = item.fullName
        // A patient with no phone gets an empty line, so a reused row does not keep the previous
        // patient's number.
        phone.text = item.phone ?: ""
    }

    override fun getViewHolder(view: View): ViewHolder = ViewHolder(view)

    class ViewHolder(view: View) : BaseViewHolder(view) {
        val name: TextView by bindView(R.id.name)
        val phone: TextView by bindView(R.id.phone)
    }
}
