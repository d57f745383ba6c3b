/*
 * Shows a date form field whose input opens a date picker instead of taking typed text. Binding
 * sets the label, the click handler and the enabled state. The picker starts at the date already
 * in the input, or at a default when the input is empty, and the chosen day is written back into
 * the input as text in the form that selectedDate parses. value and setError later read that same
 * text and toggle the error views.
 */
package com.dornero.doctor.old.presentation.booking.add.adapters.dynamic

import android.app.DatePickerDialog
import android.view.View
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldParseLocalDate
import com.dornero.doctor.old.presentation.booking.OldBookingFormField
import com.dornero.doctor.old.presentation.booking.add.adapters.OldFieldItemAdapter
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.getTrimmedText
import com.marcinmoskala.minions.setVisible
import com.marcinmoskala.minions.recycler.BaseViewHolder
import org.joda.time.DateTime
import org.joda.time.LocalDate

class OldDateFieldViewAdapter(private val field: OldBookingFormField.Date,
                                 private val isActive: Boolean = true)
    : OldFieldItemAdapter<OldDateFieldViewAdapter.ViewHolder>(R.layout.old_booking_detail_field_date_view) {

    override fun onCreateViewHolder(itemView: View) = ViewHolder(itemView)

    override fun ViewHolder.onBindViewHolder() {
        label.text = field.name
        input.setOnClickListener { showDateDialog() }
        input.isEnabled = isActive
    }

    override fun setError(isError: Boolean) = holder.runIfNotNull {
        input.error = if (isError) input.context.getString(field.getError()) else null
        error.setVisible(isError)
    }
    private fun showDateDialog() {
        val selectedDate = selectedDate()
        // Only reached through the input's click listener, which is set while a holder is bound.
        val context = holder!!.label.context
        // DatePickerDialog counts months from 0, Joda-Time from 1
        DatePickerDialog(context, DatePickerDialog.OnDateSetListener { _, year, month, day ->
            updateSelectedDate(year, month + 1, day)
        }, selectedDate.year, selectedDate.monthOfYear - 1, selectedDate.dayOfMonth)
                .show()
    }

    private fun selectedDate(): LocalDate {
        // value is empty both when nothing has been picked and when no holder is bound.
        return if (value.isNotEmpty()) {
            value.oldParseLocalDate(DATE_PATTERN)
        } else {
            // The picker then opens AVERAGE_PATIENT_AGE (28) years before today, near a likely
            // birth date.
            LocalDate().minusYears(AVERAGE_PATIENT_AGE)
        }
    }

    private fun updateSelectedDate(year: Int, month: Int, day: Int) = holder.runIfNotNull {
        // The month arrives already shifted to Joda's 1-based count, and formatting with
        // DATE_PATTERN keeps the text parseable by selectedDate on the next click.
        input.setText(DateTime(year, month, day, 0 ,0).toString(DATE_PATTERN))
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val label by bindView<TextView>(R.id.booking_form_field_date_label)
        val input by bindView<TextView>(R.id.booking_form_field_date_input)
        val error by bindView<TextView>(R.id.booking_form_field_date_error)
    }

    /**
     * Trimmed input text, or an empty string when no view holder is attached.
     */
    val value: String
        get() = holder?.input?.getTrimmedText() ?: ""

    fun setValue(value: String) {
        holder?.input?.setText(value)
    }

    companion object {
        private const val AVERAGE_PATIENT_AGE = 28
        private const val DATE_PATTERN = "yyyy-MM-dd"
    }

}
