/*
 * Sends a text through the default SmsManager, choosing one message or a multipart message by
 * length, then records a "sent"/"sms" analytics event.
 */
package com.dornero.doctor.old.service.sms

import android.content.Context
import android.telephony.SmsManager
import com.dornero.doctor.old.common.oldGoogleAnalyticsTracker
import com.dornero.doctor.old.common.send

/**
 * Any character not in this string counts as a special letter and switches the message to the
 * shorter length limits.
 */
const val oldLegalSmsChars = "zxcvbnm,./\\';lkjhgfdsaqwertyuiop[]=-0987654321§ZXCVBNM<>?|\":LKJHGFDSAQWERTYUIOP{}+_)(*&^%$#@!£^§ \n"

fun Context.oldSendSms(phoneNumber: String, message: String) {
    val hasSpecialLetters = message.any { !oldLegalSmsChars.contains(it) }
    val manager = SmsManager.getDefault()
    // Messages with special letters fit fewer characters in a single SMS part
    if (hasSpecialLetters && message.length < 70 || !hasSpecialLetters && message.length < 160) {
        manager.sendTextMessage(phoneNumber, null, message, null, null)
    } else {
        // Parts are shorter than the single-message limits, so 160 plain characters split into
        // parts of 153 and 7.
        val maxLength = if (hasSpecialLetters) 67 else 153
        val messages = message.oldChopBy(maxLength)
        manager.sendMultipartTextMessage(phoneNumber, null, messages as ArrayList<String>, null, null)
    }
    oldGoogleAnalyticsTracker.send("sent", "sms")
}

/**
 * Splits recursively, so "abcdefg" by 3 gives "abc", "def", "g", and an empty string gives one
 * empty part.
 */
fun String.oldChopBy(maxLength: Int): List<String> =
        if (length <= maxLength) listOf(this)
        else listOf(substring(0, maxLength)) + drop(maxLength).oldChopBy(maxLength)
