/*
 * Lets the user type a number and choose minutes or hours, then reports the value in minutes to
 * onMinutesBeforeSelected. The starting value comes from Pref.minutesBeforeVisitReminder and is
 * shown in hours when it divides evenly by 60. Switching the unit rescales the typed number.
 * Pressing the button dismisses the dialog and reports the number times 60 for hours, or times 1
 * for minutes.
 */
package com.dornero.doctor.presentation.reminder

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
import com.dornero.doctor.common.nullIfEmpty
import com.dornero.doctor.presentation.Pref
import com.marcinmoskala.minions.bindView

class CustomChooseReminderTimeDialog(context: Context,
                                     val onMinutesBeforeSelected: (Int) -> Unit
): Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.choose_time_dialog)
        buttonView.setOnClickListener {
            finishWith()
        }
        // Initial values are set before the change listener is attached, so checking the starting
        // radio does not trigger a rescale.
        setInitialValues()
        changeValuesOnCheckedChanged()
        requestFocus()
    }

    private fun setInitialValues() {
        // For example, 120 checks hours and shows "2", and 45 checks minutes and shows "45"; 0
        // also counts as divisible and shows hours with "0".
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
            // Integer division truncates: 90 minutes switched to hours shows 1, and switching back
            // shows 60.
            val newValue = (if (id == radioHours.id)
                currentValue / 60
            else
                currentValue * 60).toString()
            numberView.setText(newValue)
        }
    }

    private fun requestFocus() {
        // The keyboard is forced open only if the number field actually gained focus.
        if (numberView.requestFocus()) {
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    private fun finishWith() {
        dismiss()
        val number = currentTypedValue()
        // For example, 2 with hours checked reports 120.
        val multiplier = if (chooseRadio.checkedRadioButtonId == radioHours.id) 60 else 1
        onMinutesBeforeSelected(multiplier * number)
    }

    /**
     * Empty or blank text counts as 0.
     */
    private fun currentTypedValue() =
            numberView.text.toString().trim().nullIfEmpty()?.toInt() ?: 0

    private val numberView: EditText by bindView(R.id.numberView)

    private val chooseRadio: RadioGroup by bindView(R.id.chooseRadio)

    private val radioMinutes: RadioButton by bindView(R.id.radioMinutes)

    private val radioHours: RadioButton by bindView(R.id.radioHours)

    private val buttonView: Button by bindView(R.id.buttonView)

    /**
     * The preference is read once, on first access.
     */
    private val initialValue: Int by lazy {
        Pref.minutesBeforeVisitReminder
    }

    companion object {
        fun show(context: Context, onMinutesBeforeSelected: (Int) -> Unit) {
            CustomChooseReminderTimeDialog(context, onMinutesBeforeSelected).show()
        }
    }

}
