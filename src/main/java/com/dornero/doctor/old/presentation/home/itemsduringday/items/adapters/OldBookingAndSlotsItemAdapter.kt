/*
 * Common base for the booking and slot row adapters. It hands the layout to ItemAdapter and
 * reports it back, while subclasses supply the address and start time that describe each row.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters

import android.support.annotation.LayoutRes
import com.dornero.doctor.old.model.OldAddress
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import org.joda.time.DateTime

abstract class OldBookingAndSlotsItemAdapter<T : BaseViewHolder>(
        @LayoutRes private val layoutId:Int) : ItemAdapter<T>(layoutId) {
    override fun getLayoutId(): Int = layoutId

    abstract val address: OldAddress
    abstract val startTime: DateTime

}
