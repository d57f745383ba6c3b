/*
 * Exposes a current value, possibly null, of covariant type T.
 */
package com.dornero.doctor.old.presentation.booking.add.listpresenters

interface OldValueProvider<out T> {

    val actualValue: T?
}
