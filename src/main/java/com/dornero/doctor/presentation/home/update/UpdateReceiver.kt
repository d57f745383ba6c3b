/*
 * Whenever its broadcast arrives, starts a background update for the window from three months
 * before to three months after today. Its companion schedules that broadcast as a repeating
 * wake-up alarm, and the fixed request code makes later calls replace the earlier alarm.
 */
package com.dornero.doctor.presentation.home.update

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.marcinmoskala.minions.alarmManager
import com.marcinmoskala.minions.today

class UpdateReceiver : BroadcastReceiver() {
    override fun onReceive(c: Context?, i: Intent?) {
        c ?: return
        UpdateServiceStarter.start(c, today.minusMonths(3), today.plusMonths(3))
    }

    companion object {

        const val requestCode = 1234
        const val millisInDay = 24 * 60 * 60 * 1000

        fun startAutoRefresh(c: Context, timesADay: Int = 3) {
            // Integer division happens before widening: with the default 3, this is 86,400,000 / 3
            // = 28,800,000 ms, or eight hours, and the first alarm fires one interval from now.
            val interval = (millisInDay / timesADay).toLong()
            val pendingIntent: PendingIntent = PendingIntent.getBroadcast(c.applicationContext, requestCode,
                    Intent(c, UpdateReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
            c.applicationContext.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendingIntent)
        }
    }
}
