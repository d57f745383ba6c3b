/*
 * Runs one onboarding stage: an answer is written to every preference of the stage, and turning
 * them on also requests the permissions named in their PermissionsNeeded annotations. Then it
 * opens the next stage's activity and finishes this one, or calls disableOnboarding after the last
 * stage. When a permission request is shown, onPermissionsChanged must be called afterwards to
 * continue.
 */
package com.dornero.doctor.presentation.onboarding

import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.common.Presenter

class OnboardingPresenter(
        val view: OnboardingActivity,
        val stage: OnboardingActivity.Companion.OnboardingStages,
        val stageNum: Int) : Presenter() {

    fun setAndGoToNext(value: Boolean) {
        val preferences = stage.preferenceProperty
        preferences.forEach { it.set(value) }
        val permissions = preferences.flatMap { it.annotations.filterIsInstance<Pref.PermissionsNeeded>().flatMap { it.permissions.toList() } }
        // Only a flag turned on needs its permissions. A true result leaves navigation to
        // onPermissionsChanged once the user answers.
        if (!value || !view.askForPermissions(permissions)) {
            // Declining on the first stage ends onboarding at once rather than advancing.
            if (stageNum == 0 && !value) {
                view.disableOnboarding()
            } else {
                goNext()
            }
        }
    }

    fun goNext() {
        if (stageNum == OnboardingActivity.stages.lastIndex){
            view.disableOnboarding()
        } else {
            OnboardingActivityStarter.start(view, stageNum + 1)
            view.finish()
        }
    }

    /**
     * Goes by the stored preference values, so it advances only if every one of them now reads
     * true.
     */
    fun onPermissionsChanged() {
        val allPermissionsGranted = stage.preferenceProperty.all { it.get() }
        if (allPermissionsGranted) {
            goNext()
        }
    }

}
