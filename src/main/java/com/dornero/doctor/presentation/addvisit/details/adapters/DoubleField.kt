/*
 * Places two form fields in one row by nesting a two-column grid RecyclerView inside this item.
 * Both fields must themselves be FieldItemAdapter, so error changes can be passed on to them.
 */
package com.dornero.doctor.presentation.addvisit.details.adapters

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.dornero.doctor.R
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseRecyclerViewAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder

class DoubleField<T, V>(val first: T, val second: V) : FieldItemAdapter<DoubleField.ViewHolder>(R.layout.double_adapter_view)
where T : FieldItemAdapter<out BaseViewHolder>, V : FieldItemAdapter<out BaseViewHolder> {

    override fun setError(isError: Boolean) {
        // An error on the pair marks both inner fields, with no way to flag only one of them.
        listOf(first, second).forEach { it.setError(isError) }
    }

    override fun onCreateViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

    // Shows both fields side by side in a two-column grid
    override fun ViewHolder.onBindViewHolder() {
        // Each bind builds a new inner adapter, but it holds the same first and second instances.
        with(recyclerView) {
            setHasFixedSize(true)
            // Two spans put first in the left column and second in the right.
            layoutManager = GridLayoutManager(context, 2)
            adapter = BaseRecyclerViewAdapter(listOf(first, second).toMutableList())
        }
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val recyclerView: RecyclerView by bindView(R.id.recycler_view)
    }
}
