/*
 * Adapts a ViewType list for the navigation spinner and expects the current type at index 0. The
 * collapsed view always renders item 0 with the first-item layout and shows the arrow. The
 * dropdown uses that layout only for row 0 and the plain item layout for the others. Both paths go
 * through getAnyView with a ViewHolder, then setUpView fills the name, icon and arrow.
 */
package com.dornero.doctor.presentation.home.main.navigationspinner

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

/**
 * The list is copied into a mutable list for ArrayAdapter; the base layout passed here is replaced
 * by the overridden view methods.
 */
class ViewTypeAdapterDropdown(c: Context, val list: List<ViewType>) : ArrayAdapter<ViewType>(c, android.R.layout.simple_list_item_1, list.toMutableList()) {
    val viewLayoutId = R.layout.choose_view_type_item_first
    val dropdownLayoutId = R.layout.choose_view_type_item
    // The selected view type is always kept first in the list
    override fun getView(position: Int, view: View?, parent: ViewGroup?) = getAnyView(0, view, parent, viewLayoutId, { ViewHolder(it) }) { item: ViewType, holder: ViewHolder -> setUpView(holder, true, item) }

    /**
     * Row 0 repeats the collapsed layout, so the current type looks the same at the top of the
     * open dropdown.
     */
    override fun getDropDownView(position: Int, view: View?, parent: ViewGroup?) = getAnyView(position, view, parent,
            if(position == 0) viewLayoutId else dropdownLayoutId, { ViewHolder(it) }) { item: ViewType, holder: ViewHolder -> setUpView(holder, false, item) }

    /**
     * collapsed is true only for the collapsed spinner view, which alone shows the arrow.
     */
    fun setUpView(holder: ViewHolder, collapsed: Boolean, item: ViewType) {
        holder.name.setText(titleForViewType(item))
        holder.dayIcon.setImageResource(imageForViewType(item))
        holder.arrow.setVisible(collapsed)
    }

    /**
     * The exhaustive when means a new ViewType will not compile until it has a title.
     */
    private fun titleForViewType(item: ViewType) = when (item) {
        ViewType.Daily -> R.string.daily_mode
        ViewType.Weekly -> R.string.weekly_mode
    }

    private fun imageForViewType(item: ViewType) = when (item) {
        // Both modes share one icon.
        ViewType.Daily, ViewType.Weekly -> R.drawable.day_icon
    }

    /**
     * Views are looked up by id through bindView delegates on the holder's view.
     */
    class ViewHolder(val view: View) : BaseViewHolder(view) {
        val name: TextView by bindView(R.id.name)
        val dayIcon: ImageView by bindView(R.id.dayIcon)
        val arrow: ImageView by bindView(R.id.arrow)
    }
}
