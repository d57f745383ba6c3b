/*
 * Responds to any broadcast it receives, ignoring the intent, by starting the update auto-refresh
 * through UpdateReceiver.
 */
package com.dornero.doctor.presentation

import android.content.Context
import android.content.Intent
import android.support.v4.content.WakefulBroadcastReceiver
import com.dornero.doctor.presentation.home.update.UpdateReceiver

class BootBroadcastReceiver : WakefulBroadcastReceiver() {
  override fun onReceive(c: Context, i: Intent) = UpdateReceiver.startAutoRefresh(c)
}
