/*
 * Gives a mutable property reference bound to an OldPref instance, reading and writing its
 * oldShowBookingReminder flag. The name, owner and getter signature describe that property to
 * Kotlin reflection.
 */
package com.dornero.doctor.old.presentation.onboarding

import com.dornero.doctor.old.service.OldPref
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class OldShowBookingReminderPropertyReference(pref: OldPref) : MutablePropertyReference0(pref) {
    override fun get() = (receiver as OldPref).oldShowBookingReminder
    /**
     * A value that is not a Boolean throws ClassCastException here.
     */
    override fun set(value: Any?) {
        (receiver as OldPref).oldShowBookingReminder = value as Boolean
    }
    override val name: String get() = "oldShowBookingReminder"

    override fun getOwner(): KDeclarationContainer = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(OldPref::class.java)

    override fun getSignature(): String = "getOldShowBookingReminder()Z"
}
