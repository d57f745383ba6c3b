/*
 * Drives one form row that shows a title and a Spinner of options, and keeps the chosen value in
 * sync between code and widget. Assigning options or actualValue goes through observable
 * delegates. A new options list rebuilds a SelectSpinnerAdapter while a holder is bound, and a new
 * value moves the spinner selection. Each bind re-runs both setters, and user picks flow back
 * through onItemSelected.
 */
package com.dornero.doctor.presentation.addvisit.details.adapters

import android.view.View
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import com.dornero.doctor.R
import com.marcinmoskala.minions.OnItemSelected
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.setVisible
import kotlin.properties.Delegates

class SelectFieldViewAdapter<T>(
        private val title: String,
        startOptions: List<T>,
        startValue: T? = null,
        private val itemAsString: (T) -> String = { it.toString()},
        private val isActive: Boolean = true,
        private val onFirstBuild: () -> Unit = {},
        private val itemSelectedListener: (option: T?) -> Unit = { }
) : FieldItemAdapter<SelectFieldViewAdapter.ViewHolder>(R.layout.booking_form_select_view) {

    // Stays null until the first bind that has a holder, which is how the first bind is told apart
    // from rebinds.
    private var adapter: SelectSpinnerAdapter<T>? = null

    // Every assignment, even of the same list, rebuilds the spinner adapter while a holder is
    // bound; otherwise the list is only stored until the next bind.
    var options by Delegates.observable(startOptions) { _, _, newValue -> setNewOptions(newValue) }

    // The spinner is only moved when both an adapter and a holder exist; otherwise the value is
    // kept and applied on the next bind.
    var actualValue: T? by Delegates.observable(startValue) { _, _, newValue ->
        if (adapter != null && holder != null) {
            holder!!.input.setSelection(adapter!!.indexOf(newValue))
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
        holder?.input?.let {
            (it.selectedView as TextView?)?.error =
                    if (isError) it.context.getString(R.string.toast_internal_error_title) else null
        }
    }

    fun setComment(commentId: Int) {
        holder?.input?.let {
            (it.selectedView as? TextView)?.text = holder?.itemView?.context?.getText(commentId)
            it.isEnabled = false
        }
    }

    // Swaps the label and spinner for the progress bar while loading; does nothing when unbound.
    fun setLoading(isLoading: Boolean) {
        holder?.let {
            it.progressBar.setVisible(isLoading)
            it.label.setVisible(!isLoading)
            it.input.setVisible(!isLoading)
        }
    }

    private fun initAdaptersOptionsAndValue() {
        if (adapter == null) {
            options = options
            onFirstBuild()
            actualValue?.let { itemSelectedListener(it) }
        } else {
            // Later binds build the spinner adapter from the current options, which may have
            // changed while the row was not bound.
            options = options
        }
        // Assigning the value to itself fires the observer, so the spinner shows the stored value
        // after every bind.
        actualValue = actualValue
    }

    private fun setNewOptions(newOptions: List<T>) {
        holder?.let {
            // A single option is auto-selected, so the spinner is locked; two options on an active
            // row leave it enabled.
            it.input.isEnabled = isActive && newOptions.size > 1
            setAdapter(SelectSpinnerAdapter(newOptions, itemAsString))
            setIfOnlyValue(newOptions)
            // Clears a value that is absent from the new list.
            actualValue = if (newOptions.contains(actualValue)) actualValue else null
        }
    }

    private fun setIfOnlyValue(options: List<T>) {
        if (options.size == 1) {
            actualValue = options[0]
        }
    }

    private fun setAdapter(adapter: SelectSpinnerAdapter<T>) {
        this.adapter = adapter
        // Requires a bound holder; its caller runs only while one exists.
        holder!!.input.adapter = adapter
    }

    // The placeholder position yields a null item. The listener fires only on a real change, and
    // the first real pick drops the placeholder so the prompt cannot be chosen again.
    private val onItemSelected = OnItemSelected { position ->
        val item = adapter?.getItem(position)
        if (item != actualValue) {
            actualValue = item
            itemSelectedListener(item)
        }
        if (item != null) {
            adapter?.removeSelectOption()
        }
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val label by bindView<TextView>(R.id.booking_form_field_select_label)

        val input by bindView<Spinner>(R.id.booking_form_field_select_input)

        val progressBar by bindView<ProgressBar>(R.id.booking_form_field_progress_bar)
    }
}
