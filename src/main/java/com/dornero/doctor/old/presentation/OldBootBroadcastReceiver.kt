/*
 * Starts OldUpdateReceiver's auto refresh on every broadcast received; the intent's action is
 * never checked.
 */
package com.dornero.doctor.old.presentation

import android.content.Context
import android.content.Intent
import android.support.v4.content.WakefulBroadcastReceiver
import com.dornero.doctor.old.presentation.home.update.OldUpdateReceiver

class OldBootBroadcastReceiver : WakefulBroadcastReceiver() {

    override fun onReceive(c: Context, i: Intent) {
        OldUpdateReceiver.startAutoRefresh(c)
    }
}
