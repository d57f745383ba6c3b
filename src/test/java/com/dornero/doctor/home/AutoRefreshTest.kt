/*
 * Checks that each boot receiver, once the device reports it has finished booting, schedules a
 * repeating wake-up alarm aimed at its update receiver, and that firing that alarm starts the
 * matching update service for the window from three months before today to three months after.
 * Both flows go through assertBootArms. The Old flow first logs in against the server from
 * startServer. It then drains the services and alarms that the login produced before sending the
 * boot broadcast, so the single alarm found afterwards can only come from the boot receiver.
 */
package com.dornero.doctor.home

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dornero.doctor.logIn
import com.dornero.doctor.old.presentation.OldBootBroadcastReceiver
import com.dornero.doctor.old.presentation.home.update.OldUpdateReceiver
import com.dornero.doctor.old.presentation.home.update.OldUpdateService
import com.dornero.doctor.presentation.BootBroadcastReceiver
import com.dornero.doctor.presentation.home.update.UpdateReceiver
import com.dornero.doctor.presentation.home.update.UpdateService
import com.dornero.doctor.startServer
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** B2, OB2: after a restart the boot receivers arm the refresh alarm, which asks for three months each way three times a day. */
@RunWith(RobolectricTestRunner::class)
class AutoRefreshTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Taken once per test instance; the expected extras are today.minusMonths(3) and
     * today.plusMonths(3).
     */
    private val today = LocalDate.now()

    @Test
    fun bootArmsTheThriceADayRefreshOfSixMonths() {
        assertBootArms(BootBroadcastReceiver::class.java, UpdateReceiver::class.java, UpdateService::class.java)
    }

    @Test
    fun oldBootArmsTheThriceADayRefreshOfSixMonths() {
        val server = startServer()
        try {
            logIn("doctor@mail.example", "doctor123")
            // nextStartedService removes and returns each recorded start and gives null once the
            // queue is empty, so this loop only empties it.
            while (shadowOf(app).nextStartedService != null) Unit
            // Cancels the alarms armed during login, iterating a copy made by toList() so that
            // cancelling does not touch the collection being walked; without this, single() below
            // could match more than one alarm for the receiver.
            shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.toList()
                    .forEach { (app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(it.operation) }
            assertBootArms(OldBootBroadcastReceiver::class.java, OldUpdateReceiver::class.java, OldUpdateService::class.java)
        } finally {
            server.stop()
        }
    }

    private fun assertBootArms(bootReceiver: Class<out BroadcastReceiver>, receiver: Class<out BroadcastReceiver>, service: Class<*>) {
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName)
        // Confirms that the receiver is registered for ACTION_BOOT_COMPLETED in this package
        // before sending the broadcast, so a missing registration fails here rather than as a
        // missing alarm.
        assertEquals(true, bootReceiver.name in app.packageManager.queryBroadcastReceivers(boot, 0).map { it.activityInfo.name })
        app.sendBroadcast(boot)
        // Runs the queued main-thread work so the broadcast is delivered before the scheduled
        // alarms are read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
                .single { shadowOf(it.operation).savedIntent.component?.className == receiver.name }
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        // 8 * 3600 * 1000 = 28,800,000 ms, an eight-hour interval, which gives three refreshes a
        // day.
        assertEquals(8 * 3600 * 1000L, alarm.interval)

        // Delivers the alarm's saved intent by hand, as the alarm going off would, so the service
        // it starts can be inspected.
        receiver.newInstance().onReceive(app, shadowOf(alarm.operation).savedIntent)
        val update = shadowOf(app).nextStartedService
        assertEquals(service.name, update.component!!.className)
        assertEquals(today.minusMonths(3), update.getSerializableExtra("startDateStarterKey"))
        assertEquals(today.plusMonths(3), update.getSerializableExtra("endDateStarterKey"))
    }
}
