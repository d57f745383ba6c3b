/*
 * Provides the reminder item as an observable that emits one null value and then completes.
 */
package com.dornero.doctor.presentation.bookingdetails

import com.dornero.doctor.presentation.bookingdetails.itemadapters.ReminderAdapter
import rx.Observable

fun getReminderObservable(): Observable<ReminderAdapter?> {
    return Observable.just(null)
}
