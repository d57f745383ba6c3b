/*
 * Lets the user type a reminder lead time in minutes or hours, prefilled from
 * OldPref.oldMinutesBeforeVisitReminder. Switching the unit radio buttons converts the typed
 * number in place. The button dismisses the dialog and reports the value converted to minutes.
 */
package com.dornero.doctor.old.presentation.reminder

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldNullIfEmpty
import com.dornero.doctor.old.service.OldPref
import com.marcinmoskala.minions.bindView

class OldCustomChooseReminderTimeDialog(context: Context, val onMinutesBeforeSelected: (Int) -> Unit) :
        Dialog(context) {

    private val numberView by bindView<EditText>(R.id.numberView)
    private val chooseRadio by bindView<RadioGroup>(R.id.chooseRadio)
    private val radioMinutes by bindView<RadioButton>(R.id.radioMinutes)
    private val radioHours by bindView<RadioButton>(R.id.radioHours)
    private val buttonView by bindView<Button>(R.id.buttonView)
    /**
     * Read lazily, on first use in setInitialValues.
     */
    private val initialValue by lazy { OldPref.oldMinutesBeforeVisitReminder }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.old_choose_time_dialog)
        buttonView.setOnClickListener { finishWith() }

        setInitialValues()
        // The listener is registered after the initial checks are set, so prefilling does not
        // trigger a unit conversion of the prefilled number.
        changeValuesOnCheckedChanged()
        requestFocus()
    }

    private fun setInitialValues() {
        // Whole hours are shown in hours: 120 shows "2" with hours checked. 90 shows "90" with
        // minutes checked. A stored 0 also counts as whole hours.
        if (initialValue % 60 == 0) {
            radioMinutes.isChecked = false
            radioHours.isChecked = true
            numberView.setText((initialValue / 60).toString())
        } else {
            radioMinutes.isChecked = true
            radioHours.isChecked = false
            numberView.setText(initialValue.toString())
        }
    }

    private fun changeValuesOnCheckedChanged() {
        chooseRadio.setOnCheckedChangeListener { _, id ->
            val currentValue = currentTypedValue()
            // Switching to hours uses integer division, so 90 minutes becomes 1 hour and the 30
            // minutes are lost. Switching to minutes multiplies, so 2 becomes 120.
            val newValue = if (id == radioHours.id) currentValue / 60 else currentValue * 60
            numberView.setText(newValue.toString())
        }
    }

    private fun requestFocus() {
        val successfullyRequestedFocus = numberView.requestFocus()
        if (successfullyRequestedFocus) {
            // The keyboard is forced visible only when the field actually took focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    private fun finishWith() {
        dismiss()
        val number = currentTypedValue()
        // With hours checked, a typed 3 is reported as 180 minutes.
        val multiplier = if (chooseRadio.checkedRadioButtonId == radioHours.id) 60 else 1
        onMinutesBeforeSelected(multiplier * number)
    }

    /**
     * Surrounding whitespace is trimmed, and 0 is used whenever oldNullIfEmpty yields null.
     */
    private fun currentTypedValue(): Int = numberView.text.toString().trim().oldNullIfEmpty()?.toInt() ?: 0

    companion object {
        fun show(context: Context, onMinutesBeforeSelected: (Int) -> Unit) =
            OldCustomChooseReminderTimeDialog(context, onMinutesBeforeSelected).show()
    }
}
