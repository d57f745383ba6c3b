/*
 * A recycler adapter whose rows are the given item adapters, copied into a mutable list for the
 * base class.
 */
package com.dornero.doctor.old.presentation.booking.add

import com.marcinmoskala.minions.recycler.BaseRecyclerViewAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter

class OldAddBookingAdapter(val items: List<ItemAdapter<out BaseViewHolder>>) : BaseRecyclerViewAdapter<ItemAdapter<out BaseViewHolder>>(items.toMutableList())
