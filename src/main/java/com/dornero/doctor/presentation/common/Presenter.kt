/*
 * Base presenter that forwards lifecycle calls down a tree of subpresenters and joins the Bus only
 * if its class declares an onEvent method. onDestroy tears down subpresenters before unsubscribing
 * its own subscriptions.
 */
package com.dornero.doctor.presentation.common

import com.dornero.doctor.common.Bus

import kotlin.properties.Delegates

import rx.Subscription

abstract class Presenter: Bus.Passenger {

    /**
     * True when any public method, inherited ones included, is named onEvent; worked out once, on
     * first use.
     */
    private val putIntoBus by lazy { this::class.java.methods.any { it.name == "onEvent" } }

    var subscriptions = listOf<Subscription>()

    /**
     * Only presenters in the new list but not the old one get onStart; removed ones get no
     * callback.
     */
    var subpresenters: List<Presenter> by Delegates.observable(listOf()) { prop, old, new ->
        (new - old).forEach { it.onStart() }
    }

    open fun onStart() {

    }

    open fun onDestroy() {
        subpresenters.forEach { it.onDestroy() }
        subscriptions.forEach { it.unsubscribe() }
    }

    open fun onStop() {
        subpresenters.forEach { it.onStop() }
        if (putIntoBus) {
            Bus.getOut(this)
        }
    }

    open fun onResume() {
        subpresenters.forEach { it.onResume() }
        if (putIntoBus) {
            Bus.getIn(this)
        }
    }

}
