/*
 * Drives one select field of the booking form: a title label over a spinner whose options and
 * selected value are observable properties. Assigning options rebuilds the spinner adapter through
 * setNewOptions, and assigning actualValue moves the spinner to that value's index, so both reach
 * the views only once a holder is bound. User picks flow back through onItemSelected, which stores
 * the new value and calls itemSelectedListener only when it changed. setError, setComment and
 * setLoading act on the bound views and do nothing while no holder is bound.
 */
package com.dornero.doctor.old.presentation.booking.add.adapters.select

import android.view.View
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.old.presentation.booking.add.adapters.OldFieldItemAdapter
import com.dornero.doctor.old.presentation.booking.add.adapters.OldSelectSpinnerAdapter
import com.marcinmoskala.minions.OnItemSelected
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.setVisible
import kotlin.properties.Delegates

class OldSelectFieldViewAdapter<T>(
        private val title: String,
        startOptions: List<T>,
        startValue: T? = null,
        private val itemAsString: (T) -> String = { it.toString() },
        private val isActive: Boolean = true,
        private val onFirstBuild: () -> Unit = {},
        private val itemSelectedListener: (T) -> Unit = {}
) : OldFieldItemAdapter<OldSelectFieldViewAdapter.ViewHolder>(R.layout.old_booking_form_select_view) {

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val label: TextView by bindView(R.id.booking_form_field_select_label)
        val input: Spinner by bindView(R.id.booking_form_field_select_input)
        val progressBar: ProgressBar by bindView(R.id.booking_form_field_progress_bar)
    }

    // Null until the first bind builds it; initAdaptersOptionsAndValue uses that null to tell the
    // first bind from later ones.
    private var adapter: OldSelectSpinnerAdapter<T>? = null

    // The comparison with actualValue makes the listener fire only on a real change, and setting
    // actualValue here also runs its observer, which resyncs the spinner. After a non-null pick
    // the adapter is told to remove its select option.
    private val onItemSelected = OnItemSelected {
        val newValue = adapter?.getItem(it)
        if (newValue != actualValue) {
            actualValue = newValue
            @Suppress("UNCHECKED_CAST")
            itemSelectedListener(newValue as T)
        }
        if (newValue != null) {
            adapter?.removeSelectOption()
        }
    }

    // The observer runs on every assignment, even of the same list, which is why re-assigning
    // options rebuilds the adapter.
    var options by Delegates.observable(startOptions) { _, _, newOptions ->
        setNewOptions(newOptions)
    }

    // Without a bound holder and adapter the value is only stored; the spinner catches up on the
    // next bind.
    var actualValue: T? by Delegates.observable(startValue) { _, _, _ ->
        if (adapter != null && holder != null) {
            holder!!.input.setSelection(adapter!!.indexOf(actualValue))
        }
    }

    override fun onCreateViewHolder(itemView: View) = ViewHolder(itemView)

    override fun ViewHolder.onBindViewHolder() {
        label.text = title
        input.onItemSelectedListener = onItemSelected
        input.isEnabled = isActive
        initAdaptersOptionsAndValue()
    }

    override fun setError(isError: Boolean) {
        holder?.input?.apply {
            (selectedView as TextView?)?.error = if (isError) {
                context.getString(R.string.toast_internal_error_title)
            } else {
                null
            }
        }
    }

    // Overwrites the shown text of the selected item and disables the spinner; the next bind sets
    // isEnabled again from isActive and the option count.
    fun setComment(commentId: Int) {
        (holder?.input?.selectedView as? TextView)?.text = holder?.itemView?.context?.getText(commentId)
        holder?.input?.isEnabled = false
    }

    // Swaps the label and spinner for the progress bar while loading, and back when loading ends.
    fun setLoading(isLoading: Boolean) {
        holder?.apply {
            progressBar.setVisible(isLoading)
            label.setVisible(isLoading.not())
            input.setVisible(isLoading.not())
        }
    }

    // The first bind builds the spinner adapter, runs onFirstBuild and reports any start value
    // once. Later binds build it again from the current options.
    private fun initAdaptersOptionsAndValue() {
        if (adapter == null) {
            // Re-assigning triggers the observer, which builds the spinner adapter
            options = options
            onFirstBuild()
            actualValue?.let { itemSelectedListener(it) }
        } else {
            options = options
        }
        // Re-assigning syncs the spinner selection with the current value
        actualValue = actualValue
    }

    internal fun setNewOptions(newOptions: List<T>) {
        println(newOptions.contains(actualValue))
        holder?.run {
            // A list with one or no options leaves the spinner disabled; for options [A] it is
            // disabled and setIfOnlyValue selects A.
            input.isEnabled = isActive && newOptions.size > 1
            val adapter = OldSelectSpinnerAdapter(newOptions, itemAsString)
            setAdapter(adapter)
            setIfOnlyValue(newOptions)
            // A value not in the new list is cleared: for options [A, B] and actualValue C, it
            // becomes null.
            actualValue = if (newOptions.contains(actualValue)) actualValue else null
        }
    }

    private fun setIfOnlyValue(options: List<T>) {
        if (options.size == 1) actualValue = options[0]
    }

    private fun setAdapter(adapter: OldSelectSpinnerAdapter<T>) {
        this.adapter = adapter
        holder!!.input.adapter = adapter
    }
}
