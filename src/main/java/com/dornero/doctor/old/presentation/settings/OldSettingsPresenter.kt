/*
 * Builds and shows the doctor's settings screen as a list of row adapters, whose values come from
 * OldPref and the doctor. On start, and after any change, refreshList rebuilds the whole list and
 * hands it to showList, so rows that depend on other settings appear or vanish. Switch rows write
 * their OldPref property directly, log the change to the analytics tracker, and ask for any
 * annotated permissions when turned on. The reminder row and the log-out button also restart
 * services or the launcher.
 */
package com.dornero.doctor.old.presentation.settings

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import android.text.Spanned
import com.dornero.doctor.LauncherActivityStarter
import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldGoogleAnalyticsTracker
import com.dornero.doctor.old.common.send
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.presentation.common.OldPresenter
import com.dornero.doctor.old.presentation.common.adapters.OldButtonAdapter
import com.dornero.doctor.old.presentation.common.adapters.OldDetailAdapter
import com.dornero.doctor.old.presentation.common.adapters.OldSettingsInfoAdapter
import com.dornero.doctor.old.presentation.common.adapters.OldSwitchAdapter
import com.dornero.doctor.old.presentation.home.update.OldUpdateServiceStarter
import com.dornero.doctor.old.presentation.reminder.OldBookingReminderDialog
import com.dornero.doctor.old.service.OldPref
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import com.marcinmoskala.minions.today
import kotlin.reflect.KMutableProperty0

/**
 * The view must be a Context, since it is used for strings, dialogs, the tracker and starting
 * activities and services.
 */
class OldSettingsPresenter(
        val view: Context,
        val doctor: OldDoctor,
        val showList: (List<ItemAdapter<out BaseViewHolder>>) -> Unit,
        val askForPermissions: (List<String>) -> Boolean
) : OldPresenter() {

    override fun onStart() = refreshList()

    /**
     * Always builds a new list rather than editing the current one, so every adapter reads fresh
     * values from OldPref.
     */
    fun refreshList() {
        val result = ArrayList<ItemAdapter<out BaseViewHolder>>()
        fillWithAdapters(result)
        showList(result)
    }

    /**
     * Row order here is the on-screen order. The email row is added only when a saved user record
     * exists, and the reminder time and contacts rows only when their parent switch is on.
     */
    private fun fillWithAdapters(list: MutableList<ItemAdapter<out BaseViewHolder>>) {
        OldPref.oldSavedUserDataRecord?.let {
            list.add(getEmailAdapter())
        }
        list.add(getSpecializationsAdapter())
        list.add(getVisitReminderSwitch())
        if(OldPref.oldShowBookingReminder)
            list.add(getMinutesBeforeAdapter())
        list.add(getSmsNotificationSwitch())
        if(OldPref.oldSendSms)
            list.add(getSmsToContactsSwitch())
        list.add(getCallerIdSwitch())
        list.add(getLogOutButton())
    }

    private fun getEmailAdapter(): OldDetailAdapter {
        // The non-null assertion relies on fillWithAdapters calling this only after checking that
        // the record exists.
        return OldDetailAdapter(OldPref.oldSavedUserDataRecord!!.email, R.string.settings_email, R.drawable.old_email_icon)
    }

    private fun getSpecializationsAdapter(): OldDetailAdapter {
        return OldDetailAdapter(doctor.specializations.joinToString(), R.string.settings_specializations, R.drawable.old_type_visit_details)
    }

    private fun getMinutesBeforeAdapter(): OldSettingsInfoAdapter {
        val currentMinutes = OldPref.oldMinutesBeforeVisitReminder
        val title = view.getString(R.string.settings_booking_reminder_time_title)
        // Whole hours use the hours text, for example 120 minutes gives "2"; otherwise the minutes
        // are shown as they are, for example 90 stays "90".
        val subtitle = if(currentMinutes % 60 == 0) view.getString(R.string.settings_booking_reminder_time_subtitle_hours).replace("{hours}",(currentMinutes/60).toString())
                        else view.getString(R.string.settings_booking_reminder_time_subtitle_minutes).replace("{minutes}", currentMinutes.toString())
        return OldSettingsInfoAdapter(title, subtitle) {
            OldBookingReminderDialog.show(view, { minutes ->
                if (minutes >= 0) {
                    // Negative values from the dialog leave the setting unchanged.
                    OldPref.oldMinutesBeforeVisitReminder = minutes
                    refreshList()
                    // Restarts the update service for today through seven days ahead, so existing
                    // reminders pick up the new lead time.
                    OldUpdateServiceStarter.start(view, doctor, today, today.plusDays(7))
                }
            })
        }
    }

    private fun getVisitReminderSwitch() = standardSwitch(R.string.notification_before_visit_no_time, OldPref::oldShowBookingReminder, "visitReminder")

    private fun getSmsNotificationSwitch(): OldSwitchAdapter {
        return standardSwitch(R.string.settings_turn_auto_reply_on, OldPref::oldSendSms, "sms", {
            // The provider runs once, when the switch adapter is built, and wraps the explanation
            // text in a link.
            fromHtml("<a href=\"sherif-activity://sms-information-activity\">" + view.getString(R.string.sms_explanation_more_information) + "</a>")
        })
    }

    /**
     * Android N and later need the mode flag; older versions only have the deprecated one-argument
     * call.
     */
    @Suppress("DEPRECATION")
    fun fromHtml(html: String): Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(html)

    private fun getSmsToContactsSwitch() = standardSwitch(R.string.settings_turn_auto_reply_on_to_contacts, OldPref::oldSendSmsToContacts, "smsToContact")

    private fun getCallerIdSwitch() = standardSwitch(R.string.add_callerId_to_addres_book, OldPref::oldShowPatientCalling, "callerid")

    /**
     * Clearing the login record before the restart makes the launcher see a logged-out user, and
     * the clear-task and new-task flags drop the current back stack.
     */
    private fun getLogOutButton() = OldButtonAdapter(R.string.settings_logout, R.color.old_tomato) {
        OldPref.oldSavedLoginDataRecord = null
        LauncherActivityStarter.startWithFlags(view, Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * The bound property is read once for the initial state and then written on every toggle.
     */
    private fun standardSwitch(textId: Int, property: KMutableProperty0<Boolean>, gaCategory: String, descriptionProvider: (() -> CharSequence)? = null) =
            OldSwitchAdapter(textId, descriptionProvider?.invoke(), property.get()) { isChecked ->
                property.set(isChecked)
                view.oldGoogleAnalyticsTracker.send(if (isChecked) "turned on" else "turned off", gaCategory)
                // Permissions required by the preference are declared through annotations on the property
                val permissionsNeeded = property.annotations.filterIsInstance<OldPref.OldPermissionsNeeded>().flatMap { it.permissions.toList() }
                // Permissions are requested only when a switch is turned on, never when it is
                // turned off.
                if(isChecked) askForPermissions(permissionsNeeded)
                // Refreshing lets dependent rows follow the switch, for example turning SMS on
                // adds the contacts switch.
                refreshList()
            }

}
