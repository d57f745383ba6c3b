/*
 * Watches phone-state broadcasts to link incoming calls to patients. The previous state and caller
 * number live in the companion object, so they carry over between onReceive calls. A fresh ring
 * with Pref.showPatientCalling set looks the number up and opens CallDialogActivity if a patient
 * matches. Going idle straight after ringing counts as a missed call: it yells CallFinishedEvent
 * and posts a missed-call notification for a matching patient.
 */
package com.dornero.doctor.presentation.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager

import com.dornero.doctor.common.Bus
import com.dornero.doctor.common.applySchedulers
import com.dornero.doctor.common.smartSubscribe
import com.dornero.doctor.network.api.patient.SearchPatients
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.call.events.CallFinishedEvent

import android.telephony.PhoneNumberUtils

import rx.Observable

class CallReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Starts idle, so the first ringing broadcast counts as a new ring.
         */
        internal var lastState: String = TelephonyManager.EXTRA_STATE_IDLE
        internal var lastCallerPhoneNumber: String? = ""
    }

    override fun onReceive(context: Context, intent: Intent) {
        val extra = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
        when (extra) {
            null -> return
            TelephonyManager.EXTRA_STATE_RINGING -> onRinging(context, intent)
            // Still stored as lastState below, so idle after an answered call is not treated as
            // missed.
            TelephonyManager.EXTRA_STATE_OFFHOOK -> Unit // do nothing
            TelephonyManager.EXTRA_STATE_IDLE -> onIdle(context)
        }

        // Set only after the handlers, because they compare against the previous state.
        lastState = extra
    }

    private fun onRinging(context: Context, intent: Intent) {
        val extras = intent.getExtras()
        // Get the phone number from the extras
        lastCallerPhoneNumber = extras?.getString(TelephonyManager.EXTRA_INCOMING_NUMBER, null)

        // Ensure we have valid state for showing call confirmation.
        if (lastState != TelephonyManager.EXTRA_STATE_RINGING && Pref.showPatientCalling) {
            showCallNotification(context)
        }
    }

    private fun onIdle(context: Context) {
        if (lastState == TelephonyManager.EXTRA_STATE_RINGING) {
            // Should only happen if a user misses a call.
            Bus.yell(CallFinishedEvent())
            showMissedCallNotification(context)
        }
    }

    private fun showMissedCallNotification(context: Context) {
        // Nothing is shown when the ringing broadcast carried no number.
        lastCallerPhoneNumber?.let { number ->
            findNameByPhone(context, number).smartSubscribe {
                if (it != null) context.showMissedCallDialog(number, it)
            }
        }
    }

    private fun showCallNotification(context: Context) {
        lastCallerPhoneNumber?.let { number ->
            findNameByPhone(context, number).smartSubscribe {
                it?.let {
                    val intent = CallDialogActivityStarter.getIntent(context, it, number)
                    // Needed because the activity is started from a receiver context rather than
                    // an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Picks the first search result whose phone PhoneNumberUtils.compare judges equal to the
     * number, so differently formatted numbers can still match. It emits null when none match, and
     * callers then show nothing.
     */
    fun findNameByPhone(context: Context, number: String): Observable<String?>
    = SearchPatients.get(context).call(number)
            .applySchedulers()
            .map { it.firstOrNull { PhoneNumberUtils.compare(number, it.phone) }?.fullName }
}
