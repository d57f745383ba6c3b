/*
 * Shows a dialog offering three preset reminder dates and a custom date picker, and reports the
 * chosen date through onDateSelected. The presets are a week, a month and six months after today.
 * Every choice, preset or picked, goes through finishWith, which closes the dialog and then calls
 * the callback.
 */
package com.dornero.doctor.presentation.reminder

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import com.dornero.doctor.R
import com.dornero.doctor.common.formatHumanReadableSimpleDayPattern
import com.dornero.doctor.view.ReminderIconView
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.jodatime.showPickDateDialog
import com.marcinmoskala.minions.today
import org.joda.time.LocalDate

class PatientReminderDialog(context: Context, val onDateSelected: (LocalDate) -> Unit) : Dialog(context) {

    companion object {
        fun show(context: Context, onDateSelected: (LocalDate) -> Unit) {
            PatientReminderDialog(context, onDateSelected).show()
        }
    }

    private val firstView: ReminderIconView by bindView(R.id.firstIcon)
    private val secondView: ReminderIconView by bindView(R.id.secondIcon)
    private val thirdView: ReminderIconView by bindView(R.id.thirdIcon)
    private val customView: ReminderIconView by bindView(R.id.customIcon)

    /**
     * These dates are computed when the dialog is constructed, not when it is shown. Joda clamps
     * month arithmetic to the month's last day, so from 31 January, plusMonths(1) gives the end of
     * February.
     */
    private val nextWeek: LocalDate = today.plusDays(7)
    private val nextMonth: LocalDate = today.plusMonths(1)
    private val afterHalfYear: LocalDate = today.plusMonths(6)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.patient_reminder_dialog)
        firstView.setDate(nextWeek)
        secondView.setDate(nextMonth)
        thirdView.setDate(afterHalfYear)
        // The picker opens on today, and the picked date takes the same finishWith path as the
        // presets.
        customView.onClicked = { context.showPickDateDialog(today) { finishWith(it) } }
    }

    /**
     * This is an extension declared inside the dialog, so the click handler can reach finishWith.
     * It labels the icon's second line with the date in the shared pattern and binds that same
     * date to the click.
     */
    fun ReminderIconView.setDate(date: LocalDate) {
        secondLineText = date.toString(formatHumanReadableSimpleDayPattern)
        onClicked = { finishWith(date) }
    }

    /**
     * The dialog is dismissed first, and only then does the caller receive the date.
     */
    private fun finishWith(selectedDay: LocalDate) {
        dismiss()
        onDateSelected(selectedDay)
    }
}
