/*
 * Base for form field presenters: each exposes a view adapter and a validity check, and holds Rx
 * subscriptions that unsubscribe cancels.
 */
package com.dornero.doctor.old.presentation.booking.add.listpresenters

import com.dornero.doctor.old.presentation.booking.add.adapters.OldFieldItemAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder
import rx.Subscription

abstract class OldItemPresenter {

    var subscriptions: List<Subscription> = emptyList()

    open fun unsubscribe() {
        subscriptions.forEach { it.unsubscribe() }
    }

    abstract val view: OldFieldItemAdapter<out BaseViewHolder>

    abstract fun isValid(): Boolean
}
