/*
 * Supplies the views for a spinner that picks an OldViewType. The collapsed view always renders
 * item 0 with the first-item layout and shows its arrow. The dropdown renders each position, using
 * the first-item layout for position 0 and the other layout for the rest, with the arrow hidden.
 * Both paths build a ViewHolder through getAnyView and fill it with setUpView, which maps the item
 * to a title string and an icon.
 */
package com.dornero.doctor.old.presentation.home.main.navigationspinner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dornero.doctor.R
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.getAnyView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.setVisible

class OldViewTypeAdapterDropdown(c: Context, list: List<OldViewType>)
    : ArrayAdapter<OldViewType>(c, android.R.layout.simple_list_item_1, list.toMutableList()) {

    val list: List<OldViewType> = list
    val viewLayoutId = R.layout.old_choose_view_type_item_first
    val dropdownLayoutId = R.layout.old_choose_view_type_item

    // The collapsed spinner always shows the first item
    override fun getView(position: Int, view: View?, parent: ViewGroup?): View = getAnyView<OldViewTypeAdapterDropdown.ViewHolder, OldViewType>(0, view, parent, viewLayoutId, ::ViewHolder) { item, holder ->
        holder.setUpView(true, item)
    }

    /**
     * Position 0 reuses the collapsed layout so the top row looks like the closed spinner, while
     * position 1 gets dropdownLayoutId.
     */
    override fun getDropDownView(position: Int, view: View?, parent: ViewGroup?): View = getAnyView<OldViewTypeAdapterDropdown.ViewHolder, OldViewType>(position, view, parent, if (position == 0) viewLayoutId else dropdownLayoutId, ::ViewHolder) { item, holder ->
        holder.setUpView(false, item)
    }

    /**
     * collapsed is true only for the collapsed view, the one place the arrow is shown.
     */
    fun ViewHolder.setUpView(collapsed: Boolean, item: OldViewType) {
        name.setText(titleForViewType(item))
        dayIcon.setImageResource(imageForViewType(item))
        arrow.setVisible(collapsed)
    }

    /**
     * This when is an expression, so each OldViewType value must have a branch here.
     */
    private fun titleForViewType(item: OldViewType) = when (item) {
        OldViewType.Daily -> R.string.daily_mode
        OldViewType.Weekly -> R.string.weekly_mode
    }

    private fun imageForViewType(item: OldViewType) = when (item) {
        // Both modes share the same drawable.
        OldViewType.Daily, OldViewType.Weekly -> R.drawable.old_day_icon
    }

    /**
     * Both layouts are used with this holder, so each must contain the name, dayIcon and arrow
     * ids.
     */
    class ViewHolder(val view: View) : BaseViewHolder(view) {
        val name by bindView<TextView>(R.id.name)
        val dayIcon by bindView<ImageView>(R.id.dayIcon)
        val arrow by bindView<ImageView>(R.id.arrow)
    }
}
