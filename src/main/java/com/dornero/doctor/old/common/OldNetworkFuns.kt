/*
 * Helpers for Retrofit responses used with RxJava.
 */
package com.dornero.doctor.old.common

import okhttp3.Headers
import okhttp3.ResponseBody
import okhttp3.internal.http.RealResponseBody
import okio.Buffer
import retrofit2.Response
import rx.Observable

/**
 * Emits one successful response with no headers and an empty body, then completes.
 */
fun oldJustOkResponse(): Observable<Response<ResponseBody>> =
        RealResponseBody(Headers.of(), Buffer())
        .let { responseBody -> Response.success<ResponseBody>(responseBody) }
        .let { Observable.just( it ) }

/**
 * Throws if the response has no Location header.
 */
fun Response<ResponseBody>.oldGetLocation(): String = headers()["Location"]!!
