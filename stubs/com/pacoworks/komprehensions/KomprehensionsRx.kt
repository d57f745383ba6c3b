// Stand-in replacement for com.pacoworks.komprehensions.KomprehensionsRx, written from the app's calls.
package com.pacoworks.komprehensions

import rx.Observable

/**
 * Chains flatMaps: each step gets the values of every step before it.
 */
object KomprehensionsRx {

    fun <A, B, R> doFM(zero: () -> Observable<A>,
                       one: (A) -> Observable<B>,
                       two: (A, B) -> Observable<R>): Observable<R> =
            zero().flatMap { a -> one(a).flatMap { b -> two(a, b) } }

    fun <A, B, C, R> doFM(zero: () -> Observable<A>,
                          one: (A) -> Observable<B>,
                          two: (A, B) -> Observable<C>,
                          three: (A, B, C) -> Observable<R>): Observable<R> =
            zero().flatMap { a -> one(a).flatMap { b -> two(a, b).flatMap { c -> three(a, b, c) } } }
}
