/*
 * Shows a dialog offering three preset reminder dates and a custom date picker, and reports the
 * chosen date through the constructor callback. onCreate fills the layout, then labels each preset
 * icon and wires its click through the setDate extension. Every choice, preset or custom, ends in
 * finishWith.
 */
package com.dornero.doctor.old.presentation.reminder

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldFormatHumanReadableSimpleDayPattern
import com.dornero.doctor.old.view.OldReminderIconView
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.today
import com.marcinmoskala.minions.jodatime.showPickDateDialog
import org.joda.time.LocalDate

class OldPatientReminderDialog(context: Context, val onDateSelected: (LocalDate) -> Unit) : Dialog(context) {

    private val firstView by bindView<OldReminderIconView>(R.id.firstIcon)
    private val secondView by bindView<OldReminderIconView>(R.id.secondIcon)
    private val thirdView by bindView<OldReminderIconView>(R.id.thirdIcon)
    private val customView by bindView<OldReminderIconView>(R.id.customIcon)

    /**
     * These dates are computed once, when the dialog is constructed, not when it is shown. Joda
     * clamps month arithmetic to the month's end, so from 31 January nextMonth becomes the last
     * day of February.
     */
    private val nextWeek = today.plusDays(7)
    private val nextMonth = today.plusMonths(1)
    private val afterHalfYear = today.plusMonths(6)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Views bound with bindView are only usable after setContentView, so the setDate calls
        // must come after it.
        setContentView(R.layout.old_patient_reminder_dialog)
        firstView.setDate(nextWeek)
        secondView.setDate(nextMonth)
        thirdView.setDate(afterHalfYear)
        customView.onClicked = { context.showPickDateDialog(today) { finishWith(it) } }
    }

    fun OldReminderIconView.setDate(date: LocalDate) {
        // The second line of each icon shows its preset date formatted with the shared simple-day
        // pattern.
        secondLineText = date.toString(oldFormatHumanReadableSimpleDayPattern)
        onClicked = {
            finishWith(date)
        }
    }

    private fun finishWith(date: LocalDate) {
        // The dialog is dismissed before the callback runs, so the callback works with a closed
        // dialog.
        dismiss()
        onDateSelected(date)
    }

    companion object {

        fun show(context: Context, onDateSelected: (LocalDate) -> Unit) {
            OldPatientReminderDialog(context, onDateSelected).show()
        }
    }
}
