/*
 * Keeps the app's persistent settings and saved records as delegated properties of one
 * PreferenceHolder object, so reading or assigning a property loads or stores the value under its
 * key string. Nullable bindings hold whole model objects and read null until something is saved;
 * plain bindings fall back to the default given beside them. Some switches carry an annotation
 * naming the runtime permissions they depend on.
 */
package com.dornero.doctor.old.service

import android.Manifest
import com.dornero.doctor.old.db.OldPatientNumberList
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldLoginData
import com.dornero.doctor.old.model.OldUserData
import com.marcinmoskala.kotlinpreferences.PreferenceHolder
import org.joda.time.LocalDate

object OldPref : PreferenceHolder() {

    /**
     * The key strings are what is stored, so renaming one, such as the OldEmptyDaysList key behind
     * the nonempty-days list, leaves saved data behind and reads null or the default.
     */
    var oldSavedDoctor by bindToPreferenceFieldNullable(OldDoctor::class, "OldDoctorDataRecord")
    var oldSavedLoginDataRecord by bindToPreferenceFieldNullable(OldLoginData::class, "OldLoginDataRecord")
    var oldSavedUserDataRecord by bindToPreferenceFieldNullable(OldUserData::class, "OldUserDataRecord")
    /**
     * Reads 0 until a login time has been stored.
     */
    var oldSavedLoginTime by bindToPreferenceField(Long::class, 0L, "OldLoginTime")
    var oldMinutesBeforeVisitReminder by bindToPreferenceField(Int::class, 10, "OldMinutesBeforeVisitReminder")
    var oldNonemptyDaysList by bindToPreferenceFieldNullable(OldNonemptyDaysList::class, "OldEmptyDaysList")
    var oldSavedPatientNumbersRecord by bindToPreferenceFieldNullable(OldPatientNumberList::class, "OldPatientNumbersRecord")

    @OldPermissionsNeeded(Manifest.permission.READ_PHONE_STATE)
    var oldShowPatientCalling by bindToPreferenceField(Boolean::class, true, "ShowPatientCalling")

    @OldPermissionsNeeded(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE)
    var oldSendSms by bindToPreferenceField(Boolean::class, true, "ReplySmsToPhoneCall")

    /**
     * Needs the same two permissions as oldSendSms plus READ_CONTACTS.
     */
    @OldPermissionsNeeded(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS)
    var oldSendSmsToContacts by bindToPreferenceField(Boolean::class, true, "ReplySmsToContactPhoneCall")

    var oldShowBookingReminder by bindToPreferenceField(Boolean::class, true, "ShowNotification")
    var oldShowSmsInformation by bindToPreferenceField(Boolean::class, true, "ShowSmsInformation")
    var oldShowOnboarding by bindToPreferenceField(Boolean::class, true, "ShowOnboarding")

    // Runtime permissions required before the annotated preference can take effect
    @Target(AnnotationTarget.PROPERTY)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class OldPermissionsNeeded(vararg val permissions: String)

    /**
     * As a data class, two lists holding the same dates in the same order compare equal.
     */
    data class OldNonemptyDaysList(val nonemptyDays: List<LocalDate>)
}
