/*
 * Sets up RxJava 1 Observables for API calls: work runs on the io scheduler and results arrive on
 * the Android main thread, and subscriptions get start and finish hooks plus error routing. An
 * HttpException becomes an OldHttpErrorWithBody when an HTTP handler is given. Any other error, or
 * a body that can't be read, goes to the network handler, or is logged to Logcat and Crashlytics
 * when there is none.
 */
package com.dornero.doctor.old.common

import android.util.Log
import com.crashlytics.android.Crashlytics
import com.marcinmoskala.minions.fromJson
import com.marcinmoskala.minions.logError
import retrofit2.adapter.rxjava.HttpException
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

fun <T> Observable<T>.oldApplySchedulers(): Observable<T> = this
    .subscribeOn(Schedulers.io())
    .unsubscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())

/**
 * onFinish is attached through doOnTerminate, so it runs after a stream errors as well as after it
 * completes.
 */
fun <T> Observable<T>.oldSmartSubscribe(onStart: (() -> Unit)? = null,
                                        onHttpError: ((OldHttpErrorWithBody) -> Unit)? = null,
                                        onNetworkError: ((Throwable) -> Unit)? = null,
                                        onFinish: (() -> Unit)? = null,
                                        onSuccess: (T) -> Unit = {}) = this
    .oldAddStartFinishActions(onStart, onFinish)
    .subscribe({ onSuccess(it) }, { onErrorImpl(it, onHttpError, onNetworkError) })

fun <T> Observable<T>.oldAddStartFinishActions(onStart: (() -> Unit)? = null,
                                               onFinish: (() -> Unit)? = null): Observable<T> {
    // onStart runs right away, not on subscription
    onStart?.invoke()
    return doOnTerminate { onFinish?.invoke() }
}

fun <T : Any> T.oldLogErrorFun(): (Throwable) -> Unit = { logError(it) }

private fun onErrorImpl(throwable: Throwable,
                        onHttpError: ((OldHttpErrorWithBody) -> Unit)?,
                        onNetworkError: ((Throwable) -> Unit)?) {
    // The HTTP path is taken only when a handler exists. For example, a 422 whose body parses with
    // a message but no errors gives code 422, that message and an empty map.
    if (onHttpError != null && throwable is HttpException) {
        try {
            // Any failure while reading or parsing the body, including a missing error body, falls
            // back to errorNotifyOrLog with the original HttpException.
            val body = throwable.response().errorBody()!!.string()
            val error = body.fromJson<ErrorBody>()
            val errorWithBody = OldHttpErrorWithBody(throwable.code(), error?.message ?: "", error?.errors ?: mapOf(), throwable)
            onHttpError(errorWithBody)
        } catch (e: Throwable) {
            errorNotifyOrLog(throwable, onNetworkError)
        }
    } else {
        errorNotifyOrLog(throwable, onNetworkError)
    }
}

/**
 * Without a network handler the error is only logged, so the caller's code never sees it.
 */
private fun errorNotifyOrLog(throwable: Throwable, onNetworkError: ((Throwable) -> Unit)?) {
    if (onNetworkError != null) {
        onNetworkError(throwable)
    } else {
        logCause(throwable)
        Log.e("API error", "Unknown", throwable)
        Crashlytics.logException(throwable)
    }
}

/**
 * Only a cause that is an HttpException adds the raw response to Logcat and the Crashlytics log.
 */
private fun logCause(throwable: Throwable) {
    val cause = throwable.cause
    if (cause is HttpException) {
        val fullCause = "Error with ${cause.response().raw()}"
        Log.e("API error", fullCause)
        Crashlytics.log(fullCause)
    }
}

/**
 * Utility method to create simple observable from anything
 */
fun <T> T.oldAsObservable() = Observable.create<T> { it.onNext(this@oldAsObservable) }!!
