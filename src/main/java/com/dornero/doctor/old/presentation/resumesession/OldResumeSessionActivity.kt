/*
 * Reloads the saved doctor's details from the server while a progress animation plays, then routes
 * on the outcome. On success it opens onboarding or the main screen. On an HTTP error it opens
 * login and finishes this activity. On any other failure it logs the error and shows a network
 * error dialog. The subscription is kept so that onDestroy can cancel a call that is still
 * pending.
 */
package com.dornero.doctor.old.presentation.resumesession

import activitystarter.MakeActivityStarter
import android.os.Bundle
import android.widget.ImageView
import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldApplySchedulers
import com.dornero.doctor.old.common.oldSmartSubscribe
import com.dornero.doctor.old.common.OldHttpErrorWithBody
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.network.api.doctor.OldDoctorByIdApi
import com.dornero.doctor.old.presentation.common.OldBaseActivity
import com.dornero.doctor.old.presentation.login.OldLoginActivityStarter
import com.dornero.doctor.old.presentation.login.OldNetworkErrorDialog
import com.dornero.doctor.old.presentation.onboarding.OldOnboardingActivity
import com.dornero.doctor.old.service.OldPref
import com.marcinmoskala.minions.logError
import com.marcinmoskala.minions.playAnimation
import rx.Subscription

@MakeActivityStarter
class OldResumeSessionActivity : OldBaseActivity() {

    val oldDoctorByIdApi by OldDoctorByIdApi.lazyGet(this)

    var subscription: Subscription? = null

    /**
     * Unlike the login path, success does not call finish on this activity.
     */
    private val showHomeScreen: (OldDoctor) -> Unit = { givenDoctor ->
        OldOnboardingActivity.toOnboardingOrMainActivity(this, givenDoctor)
    }

    /**
     * Every HTTP error leads to login, whatever its body or status; the login starter gets two
     * empty strings.
     */
    private val showLoginScreen: (OldHttpErrorWithBody) -> Unit = { _ ->
        OldLoginActivityStarter.start(this, "", "")
        finish()
    }

    /**
     * Non-HTTP failures, such as no connection, are logged and shown in the network error dialog.
     */
    private val showNetworkErrorDialog: (Throwable) -> Unit = { error ->
        logError(error)
        OldNetworkErrorDialog().show(supportFragmentManager, "networkError")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.old_resume_session_layout)
        callDoctorDetails()
        (findViewById(R.id.progress) as ImageView).playAnimation()
    }

    private fun callDoctorDetails() {
        // A saved doctor is required. Without one, onCreate throws NullPointerException instead of
        // routing to login.
        val id = OldPref.oldSavedDoctor?.id ?: throw NullPointerException()
        subscription = oldDoctorByIdApi.call(id).oldApplySchedulers().oldSmartSubscribe(onHttpError = showLoginScreen, onNetworkError = showNetworkErrorDialog,
                onSuccess = showHomeScreen)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing stops the handlers from running after the activity is destroyed.
        subscription?.unsubscribe()
    }
}
