/*
 * An Error for an HTTP failure, carrying the status code, message and per-field error lists.
 */
package com.dornero.doctor.old.common

/**
 * The original throwable appears only as text in the message and is not set as the cause.
 */
class OldHttpErrorWithBody(val code: Int, override val message: String, val errors: Map<String, List<String>>, originalError: Throwable)
    : Error("Code: $code, Message:\"$message\", Errors:\"$errors\"\n" +
        "Original error: $originalError")
