/*
 * Builds the settings screen as a list of item adapters read from Pref and passes it to showList;
 * every user action writes to Pref and then rebuilds the whole list. onStart, each switch toggle
 * and each accepted reminder-time change call refreshList, so the shown rows come from current
 * Pref values. Switch toggles also send an analytics event and, when turned on, request any
 * permissions named by the property's PermissionsNeeded annotations. Logging out clears
 * preferences and restarts the launcher in a new task.
 */
package com.dornero.doctor.presentation.settings

import android.content.Context
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.support.annotation.StringRes
import com.dornero.doctor.LauncherActivityStarter
import com.dornero.doctor.R
import com.dornero.doctor.common.googleAnalyticsTracker
import com.dornero.doctor.common.send
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.common.Presenter
import com.dornero.doctor.presentation.common.adapters.ButtonAdapter
import com.dornero.doctor.presentation.common.adapters.DetailAdapter
import com.dornero.doctor.presentation.common.adapters.SettingsInfoAdapter
import com.dornero.doctor.presentation.common.adapters.SwitchAdapter
import com.dornero.doctor.presentation.home.update.UpdateServiceStarter
import com.dornero.doctor.presentation.reminder.BookingReminderDialog
import com.marcinmoskala.minions.getPreferences
import com.marcinmoskala.minions.today
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import kotlin.reflect.KMutableProperty0

class SettingsPresenter(val view: Context,
                        val showList: (List<ItemAdapter<out BaseViewHolder>>) -> Unit,
                        val askForPermissions: (List<String>) -> Boolean)
    : Presenter() {

    override fun onStart() {
        refreshList()
    }

    fun refreshList() {
        val adapters = mutableListOf<ItemAdapter<*>>()
                .apply { fillWithAdapters(this) }
        showList(adapters)
    }

    /**
     * The email row is added only when a profile exists, and the reminder-time row only while
     * showBookingReminder is true, so toggling that switch adds or removes the row on the next
     * refresh.
     */
    private fun fillWithAdapters(adapters: MutableList<ItemAdapter<*>>) {
        Pref.userProfile?.apply {
            adapters += emailAdapter
        }
        adapters += visitReminderSwitch
        if (Pref.showBookingReminder)
            adapters += getMinutesBeforeAdapter()
        adapters += callerIdSwitch
        adapters += logOutButton
    }

    /**
     * Uses !! on userProfile, so it may be read only when a profile is present, which
     * fillWithAdapters checks first.
     */
    private val emailAdapter: DetailAdapter
        get() = Pref.userProfile!!.email.let {
            DetailAdapter(it, R.string.settings_email, R.drawable.email_icon)
        }

    private fun getMinutesBeforeAdapter(): SettingsInfoAdapter {
        // Whole hours use the hours subtitle and other values use the minutes one: 120 replaces
        // {hours} with 2, while 90 replaces {minutes} with 90.
        val minutes = Pref.minutesBeforeVisitReminder
        return SettingsInfoAdapter(view.getString(R.string.settings_booking_reminder_time_title),
                if (minutes % 60 == 0) view.getString(R.string.settings_booking_reminder_time_subtitle_hours).replace("{hours}", (minutes / 60).toString())
                else view.getString(R.string.settings_booking_reminder_time_subtitle_minutes).replace("{minutes}", minutes.toString())
        ) {
            BookingReminderDialog.show(view, updateNotificationTime)
        }
    }

    /**
     * Negative values are ignored, with no write and no refresh; an accepted value is saved, the
     * list is rebuilt, and the update service is started for today through seven days ahead.
     */
    private val updateNotificationTime: (Int) -> Unit = { minutes: Int ->
        if (minutes >= 0) {
            Pref.minutesBeforeVisitReminder = minutes
            refreshList()
            UpdateServiceStarter.start(view, today, today.plusDays(7))
        }
    }

    private val visitReminderSwitch: SwitchAdapter
        get() = standardSwitch(R.string.notification_before_visit_no_time,
                Pref::showBookingReminder,
                "visitReminder")

    private val callerIdSwitch: SwitchAdapter
        get() = standardSwitch(R.string.add_callerId_to_addres_book,
                Pref::showPatientCalling,
                "callerid")

    private val logOutButton
        get() = ButtonAdapter(R.string.settings_logout, R.color.tomato) {
            // Preferences are cleared before the launcher starts; NEW_TASK together with
            // CLEAR_TASK drops the existing back stack.
            view.getPreferences().edit().clear().apply()
            LauncherActivityStarter.startWithFlags(view, FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK)
        }

    private fun standardSwitch(@StringRes textRes: Int,
                               prop: KMutableProperty0<Boolean>,
                               analyticsCat: String,
                               description: (() -> CharSequence)? = null): SwitchAdapter {
        // The description lambda runs once, when the adapter is built, and the initial checked
        // state is read from the property at that moment.
        return SwitchAdapter(textRes, description?.invoke(), prop.get()) { isChecked ->
            prop.set(isChecked)
            view.googleAnalyticsTracker.send(if (isChecked) "turned on" else "turned off", analyticsCat)
            // Permissions declared on the property through PermissionsNeeded
            val permissions = prop.annotations.filterIsInstance<Pref.PermissionsNeeded>().flatMap { it.permissions.toList() }
            if (isChecked) askForPermissions(permissions)
            refreshList()
        }
    }
}
