/*
 * Shows one read-only form row with a title taken from a string resource and a text value, and
 * runs an optional callback when the row is tapped.
 */
package com.dornero.doctor.presentation.addvisit.details.adapters

import android.view.View
import android.widget.TextView

import com.dornero.doctor.R
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder

class ChosenItemAdapter(private val titleId: Int,
                        private var text: String,
                        private val onClicked: (() -> Unit)? = null)
    : FieldItemAdapter<ChosenItemAdapter.ViewHolder>(R.layout.booking_form_chosen_view) {
    override fun setError(isError: Boolean) {
    }

    override fun onCreateViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

    override fun ViewHolder.onBindViewHolder() {
        // titleId is a string resource id, so the title is looked up from the row's context each
        // time it is bound.
        title.text = itemView.context.getString(titleId)
        content.text = text
        // The listener is set again on every bind; when onClicked is null, a tap does nothing.
        itemView.setOnClickListener { onClicked?.invoke() }
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val title: TextView by bindView(R.id.title)
        val content: TextView by bindView(R.id.content)
    }
}
