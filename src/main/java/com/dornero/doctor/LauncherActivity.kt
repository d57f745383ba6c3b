/*
 * Entry screen that picks the first real screen from the Pref.onAgenda flag and from whether an
 * access token exists, then closes itself. The agenda flow reads its token from preferences, while
 * the other flow reads it from OldUserRepository.
 */
package com.dornero.doctor

import activitystarter.MakeActivityStarter
import android.os.Bundle
import com.dornero.doctor.network.providers.getAccessToken
import com.dornero.doctor.old.network.OldUserRepository
import com.dornero.doctor.old.presentation.login.OldLoginActivityStarter
import com.dornero.doctor.old.presentation.resumesession.OldResumeSessionActivityStarter
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.common.BaseActivity
import com.dornero.doctor.presentation.login.LoginActivityStarter
import com.dornero.doctor.presentation.onboarding.OnboardingActivity
import com.marcinmoskala.minions.getPreferences

@MakeActivityStarter
class LauncherActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        System.out.println("LauncherActivity.onCreate")
        startNext()
        // Finishing right after starting the next screen keeps this activity off the back stack,
        // so Back never returns to it.
        finish()
    }

    fun startNext() {
        val onAgenda = Pref.onAgenda
        // Branches are tried in order. onAgenda with a token opens onboarding or main, and
        // onAgenda without one opens login. With onAgenda false, an old token resumes the session,
        // and no token opens the old login.
        when {
            onAgenda && loggedOnAgenda() -> OnboardingActivity.toOnboardingOrMainActivity(this)
            onAgenda -> LoginActivityStarter.start(this)
            loggedOnNonAgenda() -> OldResumeSessionActivityStarter.start(this)
            else -> OldLoginActivityStarter.start(this)
        }
    }

    /**
     * Any non-null token counts as logged in; the token's content is not checked.
     */
    private fun loggedOnAgenda() = getAccessToken(getPreferences()) != null

    private fun loggedOnNonAgenda() = OldUserRepository().getAccessToken() != null
}
