/*
 * Shows one Schedule as a clickable address row, filling the title from its name and the
 * description from its street and city. Tapping the row yells an AddressChosenEvent carrying that
 * schedule on the Bus.
 */
package com.dornero.doctor.presentation.addvisit.address

import android.view.View
import android.widget.FrameLayout
import com.dornero.doctor.R
import com.dornero.doctor.common.Bus
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.view.BookingDetailView
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter

open class AddressAdapter(val schedule: Schedule) :
  ItemAdapter<AddressAdapter.ViewHolder>(R.layout.choose_address_view) {

  override fun onCreateViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

  override fun ViewHolder.onBindViewHolder() {
    addressView.title = schedule.name
    addressView.description = schedule.streetAndCity
    // The listener is set on every bind and replaces the previous one, so a recycled row always
    // reports this adapter's schedule.
    wholeView.setOnClickListener {
      Bus.yell(AddressChosenEvent(schedule))
    }
  }

  class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val wholeView: FrameLayout by bindView(R.id.whole)
    val addressView: BookingDetailView by bindView(R.id.addressView)
  }
}
