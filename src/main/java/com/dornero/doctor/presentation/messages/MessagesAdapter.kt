/*
 * Holds the item adapters for the messages RecyclerView and passes the same mutable list to the
 * library's base adapter.
 */
package com.dornero.doctor.presentation.messages

import com.marcinmoskala.minions.recycler.BaseRecyclerViewAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter

class MessagesAdapter(val items: MutableList<ItemAdapter<out BaseViewHolder>>) : BaseRecyclerViewAdapter<ItemAdapter<out BaseViewHolder>>(items)
