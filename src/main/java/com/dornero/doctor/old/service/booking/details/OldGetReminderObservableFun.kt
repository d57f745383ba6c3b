/*
 * Builds the reminder control for a booking's details from the booking's links. With a
 * "create-reminder" link it emits an adapter in the add state with no network call. With a
 * "reminder" link it first fetches the reminder and emits an adapter showing its date. Otherwise
 * it emits null. Both adapters get the same actions against one URL: choosing a date posts it and
 * then shows that date, and cancelling deletes the reminder and returns the adapter to the add
 * state.
 */
package com.dornero.doctor.old.service.booking.details

import com.dornero.doctor.old.common.oldApplySchedulers
import com.dornero.doctor.old.common.oldSmartSubscribe
import com.dornero.doctor.old.common.oldToStandardString
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.contains
import com.dornero.doctor.old.model.get
import com.dornero.doctor.old.network.api.OldUniversalApi
import com.dornero.doctor.old.presentation.booking.details.itemadapters.OldReminderAdapter
import com.marcinmoskala.minions.fromJson
import com.marcinmoskala.minions.toJsonNonNullable
import okhttp3.ResponseBody
import org.joda.time.LocalDate
import retrofit2.Response
import rx.Observable

// Emits null when the booking offers neither a new nor an existing reminder.
fun oldGetReminderObservable(universalApi: OldUniversalApi, booking: OldBooking, chooseDateFun: ((LocalDate) -> Unit) -> Unit)
        : Observable<OldReminderAdapter?> {
    // The "create-reminder" check comes first, so a booking carrying both links gets the add-state
    // adapter.
    return when {
        booking.links.contains("create-reminder") -> getCreateReminderObservable(booking, chooseDateFun, universalApi)
        booking.links.contains("reminder") -> getExistingReminderObservable(universalApi, booking.links["reminder"]!!.href!!, chooseDateFun)
        else -> Observable.just(null)
    }
}

private fun getCreateReminderObservable(
        oldBooking: OldBooking,
        chooseDateFun: ((LocalDate) -> Unit) -> Unit,
        universalApi: OldUniversalApi): Observable<OldReminderAdapter?> =
        Observable.create<OldReminderAdapter?> { subscriber ->
            val reminderAdapter = OldReminderAdapter()
            val reminderUrl = oldBooking.links["create-reminder"]!!.href!!
            reminderAdapter.addReminderAction = {
                chooseDateFun { chosenDate ->
                    onDateChosen(chosenDate, reminderAdapter, universalApi, reminderUrl)
                }
            }
            reminderAdapter.cancelReminderAction = {
                cancelReminder(universalApi, reminderAdapter, reminderUrl)
            }
            reminderAdapter.setAddReminder()
            subscriber.onNext(reminderAdapter)
        }

/**
 * The untyped GET result is round-tripped through JSON into ReminderDto, and its DateTime is cut
 * to a LocalDate, so any time of day is dropped.
 */
private fun getExistingReminderObservable(universalApi: OldUniversalApi, reminderUrl: String, chooseDateFun: ((LocalDate) -> Unit) -> Unit)
        = universalApi.get(reminderUrl)
        .map(Any::asReminderDto)
        .map { reminderDto -> reminderDto!!.date.toLocalDate() }
        .map { chosenDate -> reminderAdapter(chooseDateFun, chosenDate, reminderUrl, universalApi) }

private fun reminderAdapter(chooseDateFun: ((LocalDate) -> Unit) -> Unit, chosenDate: LocalDate,
                            reminderUrl: String, universalApi: OldUniversalApi): OldReminderAdapter {
    val reminderAdapter = OldReminderAdapter()
    reminderAdapter.addReminderAction = {
        chooseDateFun { newDate ->
            onDateChosen(newDate, reminderAdapter, universalApi, reminderUrl)
        }
    }
    reminderAdapter.cancelReminderAction = {
        cancelReminder(universalApi, reminderAdapter, reminderUrl)
    }
    // Shows the fetched date at once, so the screen starts with the reminder set.
    reminderAdapter.setReminderView(chosenDate)
    return reminderAdapter
}

/**
 * The adapter shows the new date only in the callback passed to oldSmartSubscribe, after the POST
 * result arrives.
 */
private fun onDateChosen(chosenDate: LocalDate, reminderAdapter: OldReminderAdapter, universalApi: OldUniversalApi, reminderUrl: String) {
    setReminderObservable(chosenDate, universalApi, reminderUrl)
            .oldApplySchedulers().oldSmartSubscribe {
        reminderAdapter.setReminderView(chosenDate)
    }
}

/**
 * Sends the date as a map under the key "date", formatted by oldToStandardString.
 */
private fun setReminderObservable(chosenDate: LocalDate, universalApi: OldUniversalApi, reminderUrl: String)
        = universalApi.post(reminderUrl, mapOf("date" to chosenDate.oldToStandardString()))

/**
 * On the create path this deletes at the "create-reminder" href, the same URL the POST used.
 */
private fun cancelReminder(universalApi: OldUniversalApi, reminderAdapter: OldReminderAdapter, reminderUrl: String) {
    universalApi.delete(reminderUrl)
            .oldApplySchedulers().oldSmartSubscribe {
        reminderAdapter.setAddReminder()
    }
}

/**
 * Serializes the response object back to JSON, then parses that JSON as a ReminderDto.
 */
private fun Any.asReminderDto(): ReminderDto? = this.toJsonNonNullable().fromJson<ReminderDto>()
