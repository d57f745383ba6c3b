/*
 * Feeds a Spinner with text rows and puts a placeholder prompt entry first, which maps to a null
 * item until removeSelectOption drops it. Rows for both the closed spinner and its drop-down come
 * from one inflate-or-reuse routine. That routine prints the prompt string for the placeholder and
 * asString for real options.
 */
package com.dornero.doctor.presentation.addvisit.details.adapters

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dornero.doctor.R

class SelectSpinnerAdapter<T>(startOptions: List<T>, val asString: (T) -> String = { it.toString() }) : BaseAdapter() {

    companion object {

        // Placeholder entry shown as the "choose" prompt
        val SELECT = Any()
    }

    // A list with exactly one option gets no placeholder: [A, B] becomes [SELECT, A, B] with count
    // 3, while [A] stays [A].
    private val mutableOptions: MutableList<Any?> =
            if (startOptions.size == 1) startOptions.toMutableList()
            else (listOf(SELECT) + startOptions).toMutableList()

    fun getOptions(): List<Any?> = mutableOptions

    fun removeSelectOption() {
        if (hasSelectOption) {
            mutableOptions.removeAt(0)
            notifyDataSetChanged()
        }
    }

    // Matches by equality and gives -1 when the value is absent; positions shift down by one once
    // the placeholder is removed.
    fun indexOf(defaultValue: T?): Int {
        return mutableOptions.indexOfFirst { it == defaultValue }
    }

    private val hasSelectOption
        get() = mutableOptions[0] === SELECT

    override fun getCount(): Int = mutableOptions.size

    override fun getItem(position: Int): T? = if (mutableOptions[position] == SELECT) null else mutableOptions[position] as T?

    override fun getItemId(position: Int) = position.toLong() - (if (hasSelectOption) 1 else 0)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getViewImpl(position, convertView, parent, android.R.layout.simple_spinner_item)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getViewImpl(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item)
    }

    private fun getViewImpl(position: Int, convertView: View?, parent: ViewGroup, @LayoutRes layoutId: Int): View {
        // Reuses convertView when one is given, so layoutId only matters when a new row is
        // inflated.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        val textView = view.findViewById<TextView>(android.R.id.text1)
        val item = mutableOptions[position]
        textView.text = if (item == SELECT) view.context.getText(R.string.add_visit_choose) else asString(item as T)
        return view
    }
}
