/*
 * Wraps two form field adapters into one list item that shows both in a nested RecyclerView.
 * Binding builds a fresh inner adapter over the two fields each time the holder is bound. Error
 * state is not kept here: setError only passes the flag on to both inner fields.
 */
package com.dornero.doctor.old.presentation.booking.add.adapters

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dornero.doctor.R
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseRecyclerViewAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder

class OldDoubleField<T : OldFieldItemAdapter<out BaseViewHolder>, V : OldFieldItemAdapter<out BaseViewHolder>>(val first: T, val second: V) : OldFieldItemAdapter<OldDoubleField.ViewHolder>(R.layout.old_double_adapter_view) {

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val recyclerView: RecyclerView by bindView(R.id.recycler_view)
    }

    override fun setError(isError: Boolean) {
        // The same flag goes to both halves, so one error marks the whole pair.
        listOf(first, second).forEach { it.setError(isError) }
    }

    override fun onCreateViewHolder(itemView: View): ViewHolder {
        return ViewHolder(itemView)
    }

    override fun ViewHolder.onBindViewHolder() {
        // Both fields are shown side by side in a two-column grid
        with(recyclerView) {
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(context, 2)
            // The explicit type argument is needed because T and V may differ, so the list must
            // use their shared supertype.
            adapter = BaseRecyclerViewAdapter(listOf<OldFieldItemAdapter<out BaseViewHolder>>(first, second).toMutableList())
        }
    }
}
