/*
 * Fetches bookings and slots for one doctor over a date range, saves them locally, schedules
 * reminders for upcoming visits and refreshes the patient number list. Each intent first fills the
 * doctor and dates from its extras, then starts one request whose success runs `onCacheLoaded`.
 * `onCacheLoaded` stores the data, then schedules notifications, then updates patient numbers, all
 * on the worker thread. Every request's subscription is kept so that `onDestroy` can cancel
 * whatever is still pending.
 */
package com.dornero.doctor.old.presentation.home.update

import activitystarter.Arg
import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.dornero.doctor.old.common.oldSmartSubscribe
import com.dornero.doctor.old.db.oldUpdateItemsInAddresses
import com.dornero.doctor.old.db.oldUpdatePatientNumbersList
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldItemsInAddress
import com.dornero.doctor.old.presentation.notification.OldBookingNotificationPublisher
import com.dornero.doctor.old.service.OldItemListApis
import com.dornero.doctor.old.service.OldPref
import com.dornero.doctor.old.service.home.items.oldGetBookingsAndSlots
import com.marcinmoskala.minions.logError
import org.joda.time.LocalDate
import rx.Subscription
import rx.schedulers.Schedulers

class OldUpdateService : IntentService("OldUpdateService") {
    /**
     * Created on first use inside `onHandleIntent`, when the service already has a usable context.
     */
    private val itemListApis: OldItemListApis by lazy { OldItemListApis.get(this) }
    @Arg lateinit var doctor: OldDoctor
    @Arg lateinit var startDate: LocalDate
    @Arg lateinit var endDate: LocalDate

    /**
     * Each `loadPeriod` call adds to this list and nothing removes entries, so `onDestroy`
     * unsubscribes all of them.
     */
    var subscriptions: List<Subscription> = emptyList()

    override fun onHandleIntent(intent: Intent?) {
        // Must run first: the lateinit `@Arg` properties stay unset until filled from the intent,
        // and reading them earlier throws.
        OldUpdateServiceStarter.fill(this, intent)
        loadPeriod(doctor, startDate, endDate)
    }

    private fun loadPeriod(doctor: OldDoctor, startDate: LocalDate, endDate: LocalDate) {
        // The subscription is kept so onDestroy can cancel it. Results stay on this worker thread,
        // so onHandleIntent returns only once they are stored and the service may stop; onFinish
        // stops it after either success or failure.
        subscriptions += oldGetBookingsAndSlots(itemListApis, startDate, endDate, doctor)
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.immediate())
                .oldSmartSubscribe(
                        onHttpError = {logError(it)},
                        onNetworkError = {logError(it, "LoadPeriodError for startDate: $startDate, endDate: $endDate")},
                        onFinish = {stopSelf()},
                        onSuccess = {onCacheLoaded(doctor, startDate, endDate, it)}
                )
    }

    fun onCacheLoaded(doctor: OldDoctor, startDate: LocalDate, endDate: LocalDate, itemsInAddressList: List<OldItemsInAddress>) {
        // Persisting comes before the notification and patient steps, so a crash in those still
        // leaves the period stored.
        oldUpdateItemsInAddresses(startDate, endDate, itemsInAddressList)
        setNotifications(doctor, itemsInAddressList)
        updatePatientNumbersList(itemsInAddressList)
    }

    private fun updatePatientNumbersList(itemsInAddressList: List<OldItemsInAddress>) {
        // Only bookings carry a patient, so other items become null and are dropped; items
        // `[booking(p1), slot, booking(p2)]` give `[p1, p2]`.
        val patients = itemsInAddressList.flatMap { it.items }.map { (it as? OldBooking)?.patient }.filterNotNull()
        oldUpdatePatientNumbersList(this, patients)
    }

    private fun setNotifications(doctor: OldDoctor, list: List<OldItemsInAddress>) {
        // With no application context, no reminders are scheduled, but the patient update still
        // runs afterwards.
        val applicationContext = applicationContext ?: return
        list.forEach {
            (address, items) -> items.forEach {
                // One reminder is considered for every item under every address.
                setNotification(address, applicationContext, doctor, it)
            }
        }
    }

    private fun setNotification(address: OldAddress,
                                applicationContext: Context,
                                doctor: OldDoctor,
                                it: OldBooking) {
        // The reminder time is the visit start minus the configured minutes, e.g. a 10:00 start
        // with 30 minutes gives 9:30.
        val notifyTime = it.startTime.minusMinutes(OldPref.oldMinutesBeforeVisitReminder)
        // Reminders whose time has already passed are skipped.
        if (it is OldBooking && notifyTime.isAfterNow) {
            OldBookingNotificationPublisher.show(applicationContext, it, address, doctor, notifyTime)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels requests still running when the system destroys the service.
        subscriptions.forEach(Subscription::unsubscribe)
    }
}
