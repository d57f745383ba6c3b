// Stand-in replacement for the minions library, written from the app's calls (list adapters and listeners).
package com.marcinmoskala.minions

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

/** Inflates layoutId (or reuses view with the holder kept in its tag) and sets it up with the item at position. */
@Suppress("UNCHECKED_CAST")
fun <T, I> ArrayAdapter<I>.getAnyView(position: Int, view: View?, parent: ViewGroup?, layoutId: Int, getHolder: (View) -> T, setUp: (I, T) -> Unit): View {
    val itemView = view ?: LayoutInflater.from(context).inflate(layoutId, parent, false).also { it.tag = getHolder(it) }
    setUp(getItem(position) as I, itemView.tag as T)
    return itemView
}

abstract class CustomListAdapter<VH, I>(context: Context, list: List<I>, private val viewLayoutId: Int)
    : ArrayAdapter<I>(context, android.R.layout.simple_list_item_1, list) {

    abstract fun getViewHolder(view: View): VH

    abstract fun VH.setUpView(item: I)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            getAnyView(position, convertView, parent, viewLayoutId, { getViewHolder(it) }) { item: I, holder: VH -> holder.setUpView(item) }
}

class OnTextChanged(private val onTextChanged: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        this.onTextChanged.invoke(s.toString())
    }

    override fun afterTextChanged(s: Editable?) {}
}

class OnItemSelected(private val selected: (Int) -> Unit) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selected(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

@Suppress("UNCHECKED_CAST")
fun <T> Spinner.simpleOnItemSelectedListener(onElementChosen: (T, Int) -> Unit): AdapterView.OnItemSelectedListener =
        object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onElementChosen(adapter.getItem(position) as T, position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
