/*
 * Holds an HTTP status code, the parsed message and the field errors, and puts them all into the
 * Error text.
 */
package com.dornero.doctor.common

class HttpErrorWithBody(
        val code: Int,
        override val message: String,
        val errors: Map<String, List<String>>,
        originalError: Throwable)
    : Error("Code: $code, Message:\"$message\", Errors:\"$errors\"\n Original error: $originalError")
