/*
 * Base for an item presenter that exposes its list adapter view, reports validity through isValid,
 * and cancels every Rx subscription in subscriptions when unsubscribe is called.
 */
package com.dornero.doctor.presentation.addvisit.details.listpresenters.helpers

import com.dornero.doctor.presentation.addvisit.details.adapters.FieldItemAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder
import rx.Subscription

abstract class ItemPresenter {
    var subscriptions = listOf<Subscription>()

    open fun unsubscribe() = subscriptions.forEach(Subscription::unsubscribe)

    abstract val view: FieldItemAdapter<out BaseViewHolder>

    abstract fun isValid(): Boolean
}
