package com.dornero.doctor.old.presentation.common.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dornero.doctor.R
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import com.marcinmoskala.minions.setTextOrHide

/**
 * Every argument is optional: a null title or details hides that text view, and with a null
 * listener the row takes no tap.
 */
open class OldSettingsInfoAdapter(val title: Any? = null,
                                  val details: Any? = null,
                                  val onClickListener: (() -> Unit)? = null)
    : ItemAdapter<OldSettingsInfoAdapter.ViewHolder>(R.layout.old_settings_item_view) {

    override fun onCreateViewHolder(itemView: View): OldSettingsInfoAdapter.ViewHolder {
        return ViewHolder(
            itemView
        )
    }

    override fun ViewHolder.onBindViewHolder() {
        titleView.setOrHide(title)
        descriptionView.setOrHide(details)
        // A recycled row's handler is dropped; with no listener the row takes no tap.
        itemView.setOnClickListener(null)
        itemView.isClickable = false
        onClickListener?.let { onCLick ->
            itemView.setOnClickListener { onCLick() }
        }
    }

    // Accepts either a string resource id or a plain string; anything else hides the view
    fun TextView.setOrHide(title: Any?) {
        // An Int is looked up as a string resource through the view's context, so a missing id
        // throws instead of hiding the view.
        setTextOrHide(text = when (title) {
            is Int -> context.getString(title)
            is String -> title
            else -> ""
        })
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val iconView by bindView<ImageView>(R.id.booking_details_view_icon)
        val titleView by bindView<TextView>(R.id.booking_details_view_title)
        val descriptionView by bindView<TextView>(R.id.booking_details_view_description)
    }

}
