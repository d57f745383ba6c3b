/*
 * Gives a mutable property reference bound to an OldPref instance for oldShowPatientCalling. get
 * and set pass through to the receiver, and the overridden metadata lets reflection report the
 * property's name, its owner class and its getter signature.
 */
package com.dornero.doctor.old.presentation.onboarding

import com.dornero.doctor.old.service.OldPref
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class OldShowPatientCallingPropertyReference(pref: OldPref) : MutablePropertyReference0(pref) {
    override fun get() = (receiver as OldPref).oldShowPatientCalling
    /**
     * Casting to Boolean throws ClassCastException for any other value.
     */
    override fun set(value: Any?) {
        (receiver as OldPref).oldShowPatientCalling = value as Boolean
    }
    override val name: String get() = "oldShowPatientCalling"

    override fun getOwner(): KDeclarationContainer = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(OldPref::class.java)

    override fun getSignature(): String = "getOldShowPatientCalling()Z"
}
