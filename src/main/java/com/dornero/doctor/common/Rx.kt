/*
 * Helpers for RxJava 1 network calls: applySchedulers does the work on the io scheduler and
 * delivers results on the main thread, and smartSubscribe wraps a subscription with start and
 * finish callbacks and sorts out errors. An HTTP error is parsed into HttpErrorWithBody only when
 * an HTTP handler is given; any other failure, or a failed parse, goes to the network handler or,
 * with no handler, is logged to Logcat and Crashlytics.
 */
package com.dornero.doctor.common

import android.util.Log
import com.crashlytics.android.Crashlytics
import com.marcinmoskala.minions.fromJson
import com.marcinmoskala.minions.logError
import retrofit2.adapter.rxjava.HttpException
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

fun <T> Observable<T>.applySchedulers(): Observable<T> = subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.smartSubscribe(
        onStart: (() -> Unit)? = null,
        onHttpError: ((HttpErrorWithBody) -> Unit)? = null,
        onNetworkError: ((Throwable) -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
        onSuccess: (T) -> Unit = {}
) = this.addStartFinishActions(onStart, onFinish)
        .subscribe({ onSuccess(it) }, { onErrorImpl(it, onHttpError, onNetworkError) })


fun <T> Observable<T>.addStartFinishActions(
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null
) = (onStart?.invoke() ?: Unit).let {
    // doOnTerminate fires on completion or on error, but not on unsubscribe.
    doOnTerminate { onFinish?.invoke() }
}

fun <T> T.logErrorFun(): (Throwable) -> Unit = { logError(it) }

private fun onErrorImpl(
        error: Throwable,
        onHttpError: ((HttpErrorWithBody) -> Unit)? = null,
        onNetworkError: ((Throwable) -> Unit)? = null) {
    if (onHttpError != null && error is HttpException) {
        try {
            // A null error body makes !! throw, and the catch below sends the original
            // HttpException down the network-error path.
            val errorAsString = error.response().errorBody()!!.string()
            val responseData = errorAsString.fromJson<ErrorBody>()
            onHttpError(HttpErrorWithBody(
                    error.code(),
                    responseData?.message ?: "",
                    responseData?.errors ?: mapOf(),
                    error
            ))
        } catch (t: Throwable) {
            errorNotifyOrLog(error, onNetworkError)
        }
    } else {
        errorNotifyOrLog(error, onNetworkError)
    }
}

private fun errorNotifyOrLog(
        error: Throwable,
        onNetworkError: ((Throwable) -> Unit)? = null
) {
    if (onNetworkError != null) {
        onNetworkError(error)
    } else {
        // Logs the raw response only when the cause is an HttpException.
        logCause(error)
        Log.e("API error", "Unknown", error); Crashlytics.logException(error)
    }
}

private fun logCause(error: Throwable) {
    (error.cause as? HttpException)?.apply {
        "Error with ${response().raw()}".apply {
            Log.e("API error", this); Crashlytics.log(this)
        }
    }
}

/**
 * Emits the receiver once to each subscriber and sends no completion signal.
 */
fun <T> T.asObservable(): Observable<T> = Observable.create { it.onNext(this) }
