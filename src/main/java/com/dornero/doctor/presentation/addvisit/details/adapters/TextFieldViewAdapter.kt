/*
 * Provides a text form field for a recycler list, built on an AutoCompleteTextView inside a
 * TextInputLayout. Each bind applies the input type, the optional default text and the hint, then
 * attaches a watcher that forwards every text change to onKeyTyped. The value property, setError,
 * setOptions and dismissDropdown all reach the view through holder, so while no holder is bound
 * they do nothing and value reads as "".
 */
package com.dornero.doctor.presentation.addvisit.details.adapters

import android.support.design.widget.TextInputLayout
import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import com.dornero.doctor.R
import com.dornero.doctor.common.setError
import com.dornero.doctor.domain.model.Patient
import com.marcinmoskala.minions.OnTextChanged
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.getTrimmedText
import com.marcinmoskala.minions.recycler.BaseViewHolder

class TextFieldViewAdapter(
        private val inputType: Int,
        private val defaultValue: String?,
        private val hint: String,
        private val errorId: Int,
        private val onKeyTyped: ((String) -> Unit)? = null
) : FieldItemAdapter<TextFieldViewAdapter.ViewHolder>(R.layout.booking_form_text_view) {

    override fun onCreateViewHolder(itemView: View) = ViewHolder(itemView)

    override fun ViewHolder.onBindViewHolder() {
        // The holder's watcher from its last bind goes first, so each change is reported once.
        watcher?.let { input.removeTextChangedListener(it) }
        input.setInputType(inputType)
        // A non-null default is written on every bind, replacing the view's text. It is set before
        // the new watcher is attached, so onKeyTyped never receives it.
        defaultValue?.let { input.setText(it) }
        inputLayout.setHint(hint)
        watcher = onKeyTyped?.let { OnTextChanged(onTextChanged = it).also { w -> input.addTextChangedListener(w) } }
    }

    override fun setError(isError: Boolean) {
        holder?.let {
            if (!isError) {
                it.inputLayout.setError(null)
            } else {
                // The message depends on the trimmed text: "abc" shows errorId, while "" or "   "
                // shows the required-field message.
                it.inputLayout.setError(if (value.isNotBlank()) {
                    errorId
                } else {
                    R.string.add_visit_field_required
                })
            }
        }
    }

    var value: String
        get() {
            // Surrounding whitespace is dropped, so "  12 " reads as "12".
            return holder?.input?.getTrimmedText() ?: ""
        }
        set(value) {
            // Writing fires any attached watcher, so onKeyTyped receives values set from code too.
            holder?.input?.setText(value)
        }

    fun setOptions(list: List<Patient>, onElementChosen: (Patient) -> Unit) {
        holder?.input?.let {
            it.setAdapter(NameAutocompleteAdapter(c = it.context, list = list))
            it.showDropDown()
            // The click position indexes the same list that was passed to the adapter.
            it.setOnItemClickListener { _, _, position, _ -> onElementChosen(list[position]) }
        }
    }

    fun dismissDropdown() {
        holder?.input?.dismissDropDown()
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val input: AutoCompleteTextView by bindView(R.id.booking_form_field_text_input)
        val inputLayout: TextInputLayout by bindView(R.id.booking_form_field_text_input_layout)
        /**
         * Kept on the holder so the next bind can detach it.
         */
        var watcher: TextWatcher? = null
    }

}
