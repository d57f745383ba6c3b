/*
 * Renders a row with an icon, a title and details, where title and details may each be a string
 * resource id or a string. An optional listener makes the row tappable.
 */
package com.dornero.doctor.old.presentation.common.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dornero.doctor.R
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import com.marcinmoskala.minions.setTextOrHide

open class OldDetailAdapter(
        val title: Any? = null,
        val details: Any? = null,
        val iconId: Int = R.drawable.old_other_visit_details,
        val onClickListener: ((OldDetailAdapter) -> Unit)? = null) :
        ItemAdapter<OldDetailAdapter.ViewHolder>(R.layout.old_detail_item_view) {

    override fun onCreateViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

    override fun ViewHolder.onBindViewHolder() {
        titleView.setOrHide(title)
        descriptionView.setOrHide(details)
        iconView.setImageResource(iconId)
        // The listener receives this adapter. A recycled row's handler is dropped; with no
        // listener the row takes no tap.
        itemView.setOnClickListener(null)
        // setOnClickListener(null) by itself still leaves the view clickable, so the flag is reset
        // explicitly before a listener may be set again.
        itemView.isClickable = false
        onClickListener?.let { listener ->
            itemView.setOnClickListener { listener(this@OldDetailAdapter) }
        }
    }

    /**
     * An Int is looked up as a string resource and a String is used as is; anything else, null
     * included, yields an empty string that is passed to setTextOrHide.
     */
    fun TextView.setOrHide(title: Any?) {
        setTextOrHide(
                when (title) {
                    is Int -> context.getString(title)
                    is String -> title
                    else -> ""
                }
        )
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val iconView by bindView<ImageView>(R.id.booking_details_view_icon)
        val titleView by bindView<TextView>(R.id.booking_details_view_title)
        val descriptionView by bindView<TextView>(R.id.booking_details_view_description)
    }
}
