/*
 * Shows a dialog offering preset reminder lead times of 15, 30 and 60 minutes, plus a custom
 * option. Picking a preset dismisses the dialog and passes its minute count to
 * onMinutesBeforeSelected. The custom option opens OldCustomChooseReminderTimeDialog, and that
 * dialog's result goes through the same finishWith, so this dialog also closes and reports the
 * custom value.
 */
package com.dornero.doctor.old.presentation.reminder

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import com.dornero.doctor.R
import com.dornero.doctor.old.view.OldReminderIconView
import com.marcinmoskala.minions.bindView

class OldBookingReminderDialog(
    context: Context,
    val onMinutesBeforeSelected: (Int) -> Unit
) : Dialog(context) {

    private val firstView by bindView<OldReminderIconView>(R.id.firstIcon)
    private val secondView by bindView<OldReminderIconView>(R.id.secondIcon)
    private val thirdView by bindView<OldReminderIconView>(R.id.thirdIcon)
    private val customView by bindView<OldReminderIconView>(R.id.customIcon)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires this call before setContentView, or the window feature cannot be
        // applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.old_booking_reminder_dialog)
        firstView.setDate(15)
        secondView.setDate(30)
        thirdView.setDate(60)

        // Routing the custom result through finishWith closes this dialog as well as the custom
        // one.
        customView.onClicked = { OldCustomChooseReminderTimeDialog.show(context, { finishWith(it) }) }
    }

    /**
     * Declared inside the dialog so the click handler can reach finishWith. It fills the
     * "{minutes}" placeholder with the count, so setDate(30) shows the title with "30" in place of
     * the placeholder.
     */
    fun OldReminderIconView.setDate(minutesBefore: Int) {
        firstLineText = context.getString(R.string.reminder_choose_time_before_title)
            .replace("{minutes}", minutesBefore.toString())
        onClicked = { finishWith(minutesBefore) }
    }

    private fun finishWith(minutesBefore: Int) {
        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closed.
        dismiss()
        onMinutesBeforeSelected(minutesBefore)
    }

    companion object {
        fun show(context: Context, onMinutesBeforeSelected: (Int) -> Unit) =
            OldBookingReminderDialog(context, onMinutesBeforeSelected).show()
    }
}
