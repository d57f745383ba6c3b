// Stand-in replacement for the minions library, written from the app's calls (adapter over ItemAdapters).
package com.marcinmoskala.minions.recycler

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

/** Keeps the given list itself (no copy): subclasses change it and notify. */
open class BaseRecyclerViewAdapter<T : ItemAdapter<out BaseViewHolder>>(items: List<T>) : RecyclerView.Adapter<BaseViewHolder>() {

    @Suppress("UNCHECKED_CAST")
    private val itemList = items as MutableList<T>

    override fun getItemCount(): Int = itemList.size

    override fun getItemViewType(position: Int): Int = itemList[position].getLayoutId()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return itemList.first { it.getLayoutId() == viewType }.onCreateViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        val item = itemList[position] as ItemAdapter<BaseViewHolder>
        // Set before binding: items read their holder while they bind.
        item.holder = holder
        with(item) { holder.onBindViewHolder() }
    }

    fun delete(item: T) {
        val index = itemList.indexOf(item)
        if (index != -1) {
            itemList.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun replace(from: T, to: T) {
        val index = itemList.indexOf(from)
        if (index != -1) {
            itemList[index] = to
            notifyItemChanged(index)
        }
    }
}
