/*
 * Shared base for adapters of a day's bookings or slots: each subclass supplies a schedule and a
 * start time, and the item is inflated from the layout passed to the constructor.
 */
package com.dornero.doctor.presentation.home.itemsduringday.items.adapters

import android.support.annotation.LayoutRes
import com.dornero.doctor.domain.model.Schedule
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import org.joda.time.DateTime

abstract class BookingAndSlotsItemAdapter<T : BaseViewHolder>(@LayoutRes private val layoutId: Int) : ItemAdapter<T>(layoutId) {
    abstract val schedule: Schedule
    abstract val startTime: DateTime

    override fun getLayoutId(): Int = layoutId
}
