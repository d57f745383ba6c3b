/*
 * Gives a mutable property reference bound to an OldPref instance for its oldShowOnboarding flag.
 * Reads and writes go straight to the receiver, and name, owner and signature identify the
 * property for reflection.
 */
package com.dornero.doctor.old.presentation.onboarding

import com.dornero.doctor.old.service.OldPref
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class OldShowOnboardingPropertyReference(pref: OldPref) : MutablePropertyReference0(pref) {
    override fun get() = (receiver as OldPref).oldShowOnboarding
    /**
     * A non-Boolean value fails the cast and throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as OldPref).oldShowOnboarding = value as Boolean
    }
    override val name: String get() = "oldShowOnboarding"

    override fun getOwner(): KDeclarationContainer = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(OldPref::class.java)

    override fun getSignature(): String = "getOldShowOnboarding()Z"
}
