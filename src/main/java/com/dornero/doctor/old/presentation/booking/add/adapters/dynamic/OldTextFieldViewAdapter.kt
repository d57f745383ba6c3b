/*
 * Shows a free-text form field that can also offer autocomplete suggestions. Binding applies the
 * input type, the optional default text, the hint and the enabled state, and swaps the holder's
 * text watcher so onKeyTyped sees each change. A caller can later pass a list of OldBooking to
 * setOptions, which opens a dropdown and hands the picked entry to a callback. setError chooses
 * between a required-field message and the field-specific errorId, based on the current trimmed
 * text.
 */
package com.dornero.doctor.old.presentation.booking.add.adapters.dynamic

import android.support.design.widget.TextInputLayout
import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldSetError
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.presentation.booking.add.adapters.OldFieldItemAdapter
import com.dornero.doctor.old.presentation.booking.add.adapters.OldNameAutocompleteAdapter
import com.marcinmoskala.minions.OnTextChanged
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.getTrimmedText
import com.marcinmoskala.minions.recycler.BaseViewHolder

class OldTextFieldViewAdapter(private val inputType: Int,
                                 private val defaultValue: String?,
                                 private val hint: String,
                                 private val errorId: Int,
                                 private val isActive: Boolean = true,
                                 private val onKeyTyped: ((String) -> Unit)? = null
                               )
    : OldFieldItemAdapter<OldTextFieldViewAdapter.ViewHolder>(R.layout.old_booking_form_text_view) {

    override fun onCreateViewHolder(itemView: View) = ViewHolder(itemView)

    override fun ViewHolder.onBindViewHolder() {
        // The holder's watcher from its last bind goes first, so each change is reported once.
        watcher?.let { input.removeTextChangedListener(it) }
        input.setInputType(inputType)
        // A null default leaves whatever text the view already holds, since setText is not called.
        defaultValue?.let { input.setText(it) }
        inputLayout.setHint(hint)
        input.isEnabled = isActive
        // Without onKeyTyped the watcher becomes null, so the next bind has nothing to remove.
        watcher = onKeyTyped?.let { OnTextChanged(onTextChanged = onKeyTyped).also { input.addTextChangedListener(it) } }
    }

    override fun setError(isError: Boolean) = holder.runIfNotNull {
        if (!isError) {
            inputLayout.error = null
        } else if (value.isBlank()) {
            inputLayout.oldSetError(R.string.add_visit_field_required)
        } else {
            inputLayout.oldSetError(errorId)
        }
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val input by bindView<AutoCompleteTextView>(R.id.booking_form_field_text_input)
        val inputLayout by bindView<TextInputLayout>(R.id.booking_form_field_text_input_layout)
        /**
         * Kept on the holder rather than the adapter because the view and its listeners belong to
         * the holder and outlive one bind.
         */
        var watcher: TextWatcher? = null

    }

    val value: String
        get() = holder?.input?.getTrimmedText() ?: ""

    fun setValue(value: String) {
        holder?.input?.setText(value)
    }

    /**
     * Replaces any earlier suggestion adapter on the input with one built from this list.
     */
    fun setOptions(list: MutableList<OldBooking>, onElementChosen: (OldBooking) -> Unit) = holder.runIfNotNull {
        input.setAdapter(OldNameAutocompleteAdapter(input.context, list))
        // Opens the suggestions at once instead of waiting for the user to type.
        input.showDropDown()
        input.setOnItemClickListener { _, _, pos, _ ->
            onElementChosen(list[pos])
        }
    }

    /**
     * Closes an open suggestion dropdown without changing the adapter or the text.
     */
    fun dismissDropdown() = holder.runIfNotNull { input.dismissDropDown() }

}
