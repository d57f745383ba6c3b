package com.dornero.doctor.old.presentation.onboarding

import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.presentation.common.OldPresenter
import com.dornero.doctor.old.service.OldPref

class OldOnboardingPresenter(val view: OldOnboardingActivity,
                             val doctor: OldDoctor,
                             val stage: OldOnboardingActivity.Companion.OnboardingStages,
                             val stageNum: Int) : OldPresenter() {

    fun setAndGoToNext(value: Boolean) {
        stage.preferenceProperty.forEach { it.set(value) }
        // Only a flag turned on needs its permissions, and only a false result from
        // askForPermissions moves on here. The permissions asked for come from
        // OldPermissionsNeeded annotations on this stage's preference properties.
        if (!value || !view.askForPermissions(stage.preferenceProperty
                .flatMap { it.annotations.filterIsInstance<OldPref.OldPermissionsNeeded>() }
                .flatMap { it.permissions.toList() })) {
            // Declining the first stage turns onboarding off instead of showing the next stage.
            if (stageNum == 0 && !value)
                view.disableOnboarding()
            else
                goNext()
        }
    }

    fun goNext() {
        // Past the last stage, onboarding is turned off rather than another activity started.
        if (stageNum == OldOnboardingActivity.stages.lastIndex)
            view.disableOnboarding()
        else {
            OldOnboardingActivityStarter.start(view, doctor, stageNum + 1)
            view.finish()
        }
    }

    fun onPermissionsChanged() {
        // Advances only once every preference of the stage reads true.
        if (stage.preferenceProperty.all { it.get() })
            goNext()
    }
}
