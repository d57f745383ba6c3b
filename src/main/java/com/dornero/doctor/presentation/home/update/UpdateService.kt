/*
 * Runs one refresh per intent on the IntentService worker thread. The start and end dates are
 * filled from the intent, and events and slots for that period are fetched together. The combined
 * result is written into stored address data, and a reminder is scheduled for each booking whose
 * reminder time is still ahead. Schedules load first and feed the slot request. The service stops
 * itself when smartSubscribe reports the combined request finished.
 */
package com.dornero.doctor.presentation.home.update

import activitystarter.ActivityStarter
import activitystarter.Arg
import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.dornero.doctor.common.smartSubscribe
import com.dornero.doctor.common.toDateTimeAtEndOfDay
import com.dornero.doctor.db.updateItemsInAddresses
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.domain.model.ItemsSavable
import com.dornero.doctor.domain.model.Slot
import com.dornero.doctor.network.api.events.GetEventsApi
import com.dornero.doctor.network.api.schedules.GetSchedulesApi
import com.dornero.doctor.network.api.slot.GetSlotsApi
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.notification.BookingNotificationPublisher
import org.joda.time.DateTime
import org.joda.time.LocalDate
import rx.Observable
import rx.Subscription

class UpdateService : IntentService("UpdateService") {

    val getEventsApi by GetEventsApi.lazyGet(this)
    val getSlotsApi by GetSlotsApi.lazyGet(this)
    val getSchedulesApi by GetSchedulesApi.lazyGet(this)

    var subscriptions: List<Subscription> = listOf()

    @Arg
    lateinit var startDate: LocalDate
    @Arg
    lateinit var endDate: LocalDate

    override fun onHandleIntent(intent: Intent?) {
        intent ?: return
        // Sets the @Arg fields startDate and endDate from the intent; this must come first, since
        // reading an unset lateinit property throws.
        ActivityStarter.fill(this, intent)
        // Widens the dates to whole days so that both the first and last day are fully covered.
        loadPeriod(startDate.toDateTimeAtStartOfDay(), endDate.toDateTimeAtEndOfDay())
    }

    private fun loadPeriod(startDate: DateTime, endDate: DateTime) {

        // zip pairs one emission from each source, so nothing is saved unless both events and
        // slots arrive, and an error from either source ends the stream.
        val observable = Observable.zip(
                getEventsApi.call(startDate, endDate),
                getAllSlotsObservable(endDate, startDate),
                { events: GetEventsApi.CalendarEvents, slots: List<Slot> ->
                    ItemsSavable(events.bookings, slots, events.slotBreak)
                })

        observable.smartSubscribe(onFinish = {
            stopSelf()
        }, onSuccess = { onCacheLoaded(it, startDate.toLocalDate(), endDate.toLocalDate()) })
    }

    /**
     * Parameters come end first, but they are passed on to getSlotsApi in start, end order.
     */
    private fun getAllSlotsObservable(endDate: DateTime, startDate: DateTime): Observable<List<Slot>> {
        return getSchedulesApi.call()
                .flatMap {
                    getSlotsApi.call(it, startDate, endDate)
                }
    }

    fun onCacheLoaded(itemsSavable: ItemsSavable, startDate: LocalDate, endDate: LocalDate) {
        updateItemsInAddresses(startDate, endDate, itemsSavable)
        setNotifications(itemsSavable)
    }

    private fun setNotifications(list: ItemsSavable) = applicationContext?.let { applicationContext ->
        list.bookings.forEach {
            setNotification(applicationContext, it)
        }
    }

    private fun setNotification(applicationContext: Context, item: Booking) {
        // For example, a booking at 10:00 with a 30-minute setting gives a reminder at 9:30; if
        // that time has already passed, no reminder is scheduled.
        val startWithReminderTime = item.start.minusMinutes(Pref.minutesBeforeVisitReminder)
        if (startWithReminderTime.isAfterNow)
            BookingNotificationPublisher.show(applicationContext, item, startWithReminderTime)
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.forEach { it.unsubscribe() }
    }
}
