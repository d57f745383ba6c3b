/*
 * Wraps a fixed list of booking form items in a single recycler adapter, copying the list into a
 * mutable one first.
 */
package com.dornero.doctor.presentation.addvisit.details.adapters

import com.marcinmoskala.minions.recycler.BaseRecyclerViewAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter

class AddBookingAdapter(val items: List<ItemAdapter<out BaseViewHolder>>) 
    : BaseRecyclerViewAdapter<ItemAdapter<out BaseViewHolder>>(items.toMutableList())
