/*
 * Shows one settings row with a title and a description, inflated from settings_item_view. Like
 * the detail row, each bind resets the click state and sets the text again, so recycled rows carry
 * nothing over.
 */
package com.dornero.doctor.presentation.common.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dornero.doctor.R
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import com.marcinmoskala.minions.setTextOrHide

open class SettingsInfoAdapter(
        val title: Any? = null,
        val details: Any? = null,
        val onClickListener: (() -> Unit)? = null
) : ItemAdapter<SettingsInfoAdapter.ViewHolder>(R.layout.settings_item_view) {

    override fun ViewHolder.onBindViewHolder() {
        titleView.setOrHide(title)
        descriptionView.setOrHide(details)
        // A recycled row's handler is dropped; with no listener the row takes no tap.
        itemView.setOnClickListener(null)
        itemView.isClickable = false
        // Unlike DetailAdapter, the listener takes no receiver or arguments. Setting it makes the
        // row clickable again.
        onClickListener?.let { listener ->
            itemView.setOnClickListener {
                listener()
            }
        }
    }

    /**
     * A String is shown as is and an Int is read as a string resource id. Null or any other value
     * becomes "", which is passed to setTextOrHide.
     */
    fun TextView.setOrHide(title: Any?) {
        setTextOrHide(
                when (title) {
                    is String -> title
                    is Int -> context.getString(title)
                    else -> ""
                }
        )
    }

    override fun onCreateViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val iconView by bindView<ImageView>(R.id.booking_details_view_icon)
        val titleView by bindView<TextView>(R.id.booking_details_view_title)
        val descriptionView by bindView<TextView>(R.id.booking_details_view_description)
    }
}
