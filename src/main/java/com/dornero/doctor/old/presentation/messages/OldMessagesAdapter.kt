/*
 * Recycler adapter over a mutable list of item adapters; the messages screen builds a new one each
 * time it shows a list.
 */
package com.dornero.doctor.old.presentation.messages

import com.marcinmoskala.minions.recycler.BaseRecyclerViewAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter

class OldMessagesAdapter(val items: MutableList<ItemAdapter<out BaseViewHolder>>) : BaseRecyclerViewAdapter<ItemAdapter<out BaseViewHolder>>(items)
