/*
 * Keeps app settings and session data as properties stored under fixed preference keys through
 * PreferenceHolder delegates. Reading or assigning a property goes straight to the stored
 * preference.
 */
package com.dornero.doctor.presentation

import android.Manifest
import com.dornero.doctor.domain.model.LoginData
import com.dornero.doctor.domain.model.UserData
import com.marcinmoskala.kotlinpreferences.PreferenceHolder
import org.joda.time.LocalDate

object Pref : PreferenceHolder() {

  @PermissionsNeeded(permissions = arrayOf(Manifest.permission.READ_PHONE_STATE))
  var showPatientCalling: Boolean by bindToPreferenceField(true, "ShowPatientCalling")
  /**
   * The key string, not the property name, identifies the stored value, so renaming a property
   * keeps its data but changing a key loses it.
   */
  var showBookingReminder: Boolean by bindToPreferenceField(true, "ShowNotification")

  var showOnboarding: Boolean by bindToPreferenceField(true, "ShowOnboarding")
  var onAgenda: Boolean by bindToPreferenceField(false, "OnAgenda")

  var userProfile: UserData? by bindToPreferenceFieldNullable("NewUserDataRecord")
  var savedLoginDataRecord: LoginData? by bindToPreferenceFieldNullable("NewLoginDataRecord")
  /**
   * Reads as 0 until a login time is written.
   */
  var savedLoginTime: Long by bindToPreferenceField(0L, "NewLoginTime")

  /**
   * Reads as 10 until another value is assigned.
   */
  var minutesBeforeVisitReminder: Int by bindToPreferenceField(10, "NewMinutesBeforeVisitReminder")
  var nonemptyDaysList: NonemptyDaysList? by bindToPreferenceFieldNullable("NewEmptyDaysList")

  annotation class PermissionsNeeded(val permissions: Array<String>)
  data class NonemptyDaysList(val nonemptyDays: List<LocalDate>)
}
