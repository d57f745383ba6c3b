/*
 * Shows one detail row with a title, a description and an icon. onCreateViewHolder wraps
 * detail_item_view, and onBindViewHolder fills the row from the constructor values each time it is
 * bound, so a recycled row keeps nothing from its earlier item. The class is open, so other
 * adapters can extend it.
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

/**
 * title and details may be a String or a string resource id; iconId is a drawable resource.
 */
open class DetailAdapter(
        val title: Any? = null,
        val details: Any? = null,
        val iconId: Int = R.drawable.other_visit_details,
        val onClickListener: (DetailAdapter.() -> Unit)? = null
) : ItemAdapter<DetailAdapter.ViewHolder>(R.layout.detail_item_view) {

    override fun ViewHolder.onBindViewHolder() {
        titleView.setOrHide(title)
        descriptionView.setOrHide(details)
        iconView.setImageResource(iconId)
        // A recycled row's handler is dropped; with no listener the row takes no tap.
        itemView.setOnClickListener(null)
        itemView.isClickable = false
        // setOnClickListener also makes the view clickable again, which undoes the false set just
        // above whenever a listener exists.
        onClickListener?.let { listener ->
            itemView.setOnClickListener {
                // The listener runs with this adapter as its receiver, so it can read title,
                // details or iconId.
                listener(this@DetailAdapter)
            }
        }
    }

    /**
     * Gives title and details the same mapping: a String is used as is, an Int is looked up with
     * getString, and null or any other type becomes "". For example, details = 42 is treated as a
     * string resource id, and an id with no matching resource makes getString throw.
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
