/*
 * Spinner adapter that puts a "choose" placeholder before the real options until it is removed.
 * The placeholder is a shared SELECT object mixed into an untyped options list.
 */
package com.dornero.doctor.old.presentation.booking.add.adapters

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dornero.doctor.R

class OldSelectSpinnerAdapter<T>(startOptions: List<T>, val asString: (T) -> String = { it.toString() }) : BaseAdapter() {
    // Given [A, B], the list becomes [SELECT, A, B]. A single option [A] stays [A], so it is
    // picked without a prompt.
    val options: MutableList<out Any?> = if (startOptions.size == 1) startOptions.toMutableList() else (listOf(SELECT) + startOptions).toMutableList()

    // After the first call the placeholder is gone and later calls do nothing. Notifying makes the
    // spinner re-read the shorter list.
    fun removeSelectOption() {
        if (hasSelectOption) {
            options.removeAt(0)
            notifyDataSetChanged()
        }
    }

    // Positions include the placeholder, so in [SELECT, A, B] A is 1. Entries are compared with
    // ==, and -1 means no match.
    fun indexOf(defaultValue: T?): Int {
        options.forEachIndexed { i, t ->
            if (t == defaultValue) return i
        }
        return -1
    }

    override fun getCount() = options.size

    // The placeholder maps to null, so callers read it as nothing chosen.
    override fun getItem(position: Int) = if (options[position] == SELECT) null else options[position] as T

    // Ids count real options from 0 either way. In [SELECT, A, B] A gets 0 and the placeholder
    // gets -1.
    override fun getItemId(position: Int) = position - if (hasSelectOption) 1L else 0L

    // An identity check works because SELECT is one shared object and is only ever put at index 0.
    private val hasSelectOption: Boolean
        get() = options[0] === SELECT

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getViewImpl(position, convertView, parent, android.R.layout.simple_spinner_item)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getViewImpl(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item)
    }

    private fun getViewImpl(position: Int, convertView: View?, parent: ViewGroup, @LayoutRes layoutId: Int): View {
        // Reuses the recycled view if one is given. The collapsed view and the dropdown view
        // differ only in layout.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

        val text = view.findViewById(android.R.id.text1) as TextView
        val item = options[position]
        // The placeholder shows the add_visit_choose text, and other entries go through asString,
        // which defaults to toString.
        text.text = if (item == SELECT) view.context.getText(R.string.add_visit_choose) else asString(item as T)
        return view
    }

    companion object {
        // Placeholder entry shown as the "choose" prompt before a real option is picked
        val SELECT = Object()
    }
}
