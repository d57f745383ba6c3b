/*
 * Shows a single-choice dialog listing every patient status, with the current one preselected, and
 * hands the user's pick back as an Rx Observable. The public function turns statuses into
 * localized names. The generic helper posts the dialog to the UI thread each time the Observable
 * is subscribed. The lowest helper builds the MaterialDialog itself.
 */
package com.dornero.doctor.old.presentation.booking.details.patientstatus

import android.app.Activity
import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog
import com.dornero.doctor.R
import com.dornero.doctor.old.model.OldPatientStatus
import com.dornero.doctor.old.presentation.booking.details.helpers.oldPatientStatusToNameId

import rx.Observable
import rx.Subscriber

fun oldShowChangePatientStatusDialogObservable(context: Activity, actual: OldPatientStatus): Observable<OldPatientStatus> {
    val values = OldPatientStatus.values().toList()
    val chosenId = values.indexOf(actual)

    return context.showOptionsDialogObservable(R.string.booking_more_patent_can_book_question, values, chosenId) {
        context.getString(oldPatientStatusToNameId(it))
    }
}

private fun <T> Activity.showOptionsDialogObservable(titleId: Int, items: List<T>, chosenId: Int, toStr: (T) -> String)
        = Observable.create { s: Subscriber<in T> ->
    runOnUiThread {
        showOptionsDialog(titleId, items.map(toStr), chosenId) {
            // Only onNext is sent and never onCompleted, so the stream stays open after a pick and
            // dismissing the dialog emits nothing.
            s.onNext(items[it])
        }
    }
}

private fun Context.showOptionsDialog(titleId: Int, items: List<String>, chosen: Int, onChosen: (Int) -> Unit) {
    MaterialDialog.Builder(this)
            .title(titleId)
            .items(items)
            .itemsCallbackSingleChoice(chosen, { dialog, view, which, text ->
                onChosen(which)
                true
            })
            .show()
}
