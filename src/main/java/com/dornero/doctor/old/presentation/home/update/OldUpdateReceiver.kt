/*
 * Handles the refresh broadcast by starting an update for the saved doctor over a window from
 * three months before to three months after today. startAutoRefresh schedules the repeating alarm
 * that sends this broadcast.
 */
package com.dornero.doctor.old.presentation.home.update

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dornero.doctor.old.service.OldPref
import com.marcinmoskala.minions.alarmManager
import com.marcinmoskala.minions.today

class OldUpdateReceiver : BroadcastReceiver() {

    override fun onReceive(c: Context?, i: Intent?) {
        if (c == null) return

        // With no saved doctor, the broadcast is ignored.
        val doctor = OldPref.oldSavedDoctor ?: return
        OldUpdateServiceStarter.start(c, doctor, today.minusMonths(3), today.plusMonths(3))
    }

    companion object {

        const val requestCode = 1234
        const val millisInDay = 86400000

        /***
         * Schedules a repeating alarm that refreshes the data timesADay times a day
         */
        fun startAutoRefresh(c: Context, timesADay: Int = 3) {
            // This uses integer division before widening, so the default of 3 gives 86400000 / 3 =
            // 28800000 ms, or eight hours.
            val interval = (millisInDay / timesADay).toLong()
            val appContext = c.applicationContext
            // The first alarm fires one interval from now. The fixed request code and
            // FLAG_UPDATE_CURRENT give the same PendingIntent, so calling this again replaces the
            // earlier alarm instead of adding a second one.
            appContext.alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval,
                    PendingIntent.getBroadcast(appContext, requestCode, Intent(c, OldUpdateReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT))
        }
    }
}
