/*
 * Shows a dialog with three preset reminder lead times (15, 30 and 60 minutes) and a custom option
 * that opens CustomChooseReminderTimeDialog. Every choice, preset or custom, ends in finishWith,
 * which closes this dialog and hands the minutes to onMinutesBeforeSelected.
 */
package com.dornero.doctor.presentation.reminder

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import com.dornero.doctor.R
import com.dornero.doctor.view.ReminderIconView
import com.marcinmoskala.minions.bindView

class BookingReminderDialog(context: Context,
                            val onMinutesBeforeSelected: (Int) -> Unit
): Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.booking_reminder_dialog)
        firstView.setDate(15)
        secondView.setDate(30)
        thirdView.setDate(60)
        // The custom dialog opens on top while this one stays open; its result is routed through
        // finishWith so this dialog also closes.
        customView.onClicked = {
            CustomChooseReminderTimeDialog.show(context, this::finishWith)
        }
    }

    fun ReminderIconView.setDate(minutesBefore: Int) {
        // Fills the "{minutes}" placeholder of the title string, e.g. 30 gives the title with "30"
        // in it.
        firstLineText = context.getString(R.string.reminder_choose_time_before_title).replace("{minutes}", minutesBefore.toString())
        onClicked = {
            finishWith(minutesBefore)
        }
    }

    internal fun finishWith(minutesBefore: Int) {
        // Dismisses before calling back, so the callback runs with the dialog already closed.
        dismiss()
        onMinutesBeforeSelected(minutesBefore)
    }

    private val firstView: ReminderIconView by bindView(R.id.firstIcon)

    private val secondView: ReminderIconView by bindView(R.id.secondIcon)

    private val thirdView: ReminderIconView by bindView(R.id.thirdIcon)

    private val customView: ReminderIconView by bindView(R.id.customIcon)

    companion object {
        fun show(context: Context, onMinutesBeforeSelected: (Int) -> Unit) {
            BookingReminderDialog(context, onMinutesBeforeSelected).show()
        }
    }
}
