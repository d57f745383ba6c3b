/*
 * Reacts to phone-state broadcasts to follow one call through ringing and idle. onReceive
 * dispatches on the reported state and then records it in shared companion fields, so the next
 * broadcast can tell a fresh ring from a repeat and an unanswered call from an answered one. On a
 * new ring it may open a caller dialog. When a ring goes straight to idle it posts a finish event,
 * may reply by SMS with the doctor's short profile URL, and shows a missed-call notification. The
 * caller dialog and the notification appear only when the number maps to a known name.
 */
package com.dornero.doctor.old.presentation.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.dornero.doctor.R
import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.common.oldApplySchedulers
import com.dornero.doctor.old.common.oldSmartSubscribe
import com.dornero.doctor.old.db.oldFindNameByPhone
import com.dornero.doctor.old.model.OldUrlHolder
import com.dornero.doctor.old.network.api.doctor.OldShortDoctorUrlApi
import com.dornero.doctor.old.presentation.call.events.OldCallFinishedEvent
import com.dornero.doctor.old.service.OldPref
import com.dornero.doctor.old.service.sms.oldSendSms
import com.marcinmoskala.minions.contactExists
import com.marcinmoskala.minions.now
import rx.Observable

class OldCallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
        // Broadcasts without a state are ignored and leave lastState unchanged; any other state
        // string, even one matching no branch, still overwrites it below.
        if (state != null) {
            when (state) {
                TelephonyManager.EXTRA_STATE_RINGING -> onRinging(context, intent)
                // Off-hook does nothing here but is still stored, so the later idle is not treated
                // as missed: ringing, then offhook, then idle does nothing in onIdle.
                TelephonyManager.EXTRA_STATE_OFFHOOK -> { }
                TelephonyManager.EXTRA_STATE_IDLE -> onIdle(context)
            }
            lastState = state
        }
    }

    private fun onRinging(context: Context, intent: Intent) {
        // The number is refreshed on every ringing broadcast, even when the dialog is not shown
        // again.
        lastCallerPhoneNumber = intent.extras?.getString(TelephonyManager.EXTRA_INCOMING_NUMBER, null)
        // Repeated ringing broadcasts for one call show the dialog only once, because the first of
        // them has already set lastState to ringing.
        if (lastState != TelephonyManager.EXTRA_STATE_RINGING &&
                OldPref.oldShowPatientCalling)
            showCallNotification(context)
    }

    private fun onIdle(context: Context) {
        // Only a ring that ends without going off-hook counts here, e.g. ringing then idle for a
        // missed or rejected call.
        if (lastState == TelephonyManager.EXTRA_STATE_RINGING) {
            OldBus.yell(OldCallFinishedEvent())
            sendSmsPart(context)
            showMissedCallNotification(context)
        }
    }

    private fun sendSmsPart(context: Context) {
        lastCallerPhoneNumber?.let {
            // An SMS is sent only if sending is enabled, the caller is not a saved contact (unless
            // contacts are allowed), and the number passes isPolishMobile.
            if (OldPref.oldSendSms &&
                    (OldPref.oldSendSmsToContacts || !contactExists(context, it)) &&
                    isPolishMobile(it))
                sendSmsToPatient(context, it)
        }
    }

    private fun showMissedCallNotification(context: Context) {
        lastCallerPhoneNumber?.let { number ->
            context.oldFindNameByPhone(number)?.let {
                context.oldShowMissedCallDialog(number, it)
            }
        }
    }

    private fun showCallNotification(context: Context) {
        lastCallerPhoneNumber?.let { number ->
            context.oldFindNameByPhone(number)?.let {
                OldCallDialogActivity.start(context, it, number)
            }
        }
    }

    private fun sendSmsToPatient(context: Context, phoneNumber: String) {
        getProfileShortUrlObservable(context)
                .oldSmartSubscribe {
                    val smsText = context.getString(R.string.sms_reply_text)
                    val url = it.url
                    context.oldSendSms(phoneNumber, "$smsText $url")
                }
    }

    /**
     * With no saved doctor, an error observable is returned, so no URL is emitted and no SMS text
     * is built.
     */
    private fun getProfileShortUrlObservable(context: Context): Observable<OldUrlHolder> {
        val doctor = OldPref.oldSavedDoctor
        return if (doctor != null)
            OldShortDoctorUrlApi[context].callImpl(doctor.id, doctor.id, now).oldApplySchedulers()
        else
            Observable.error(Error("No saved doctor"))
    }

    companion object {
        /**
         * Kept in the companion so it survives between broadcasts, since each broadcast may reach
         * a new receiver instance.
         */
        internal var lastState: String = TelephonyManager.EXTRA_STATE_IDLE
        internal var lastCallerPhoneNumber: String? = ""
    }
}
