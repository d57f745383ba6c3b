/*
 * Runs the login chain from OldLoginService for the login activity and routes the outcome. On
 * success, the doctor's agenda flag decides between two paths: handing the credentials back to the
 * activity, or storing the session in OldPref before opening onboarding or the main screen. HTTP
 * errors become credential or generic messages. Other failures either send patients to the patient
 * app or show a network dialog.
 */
package com.dornero.doctor.old.presentation.login

import android.app.Activity
import com.dornero.doctor.old.common.oldApplySchedulers
import com.dornero.doctor.old.common.oldSmartSubscribe
import com.dornero.doctor.old.common.OldHttpErrorWithBody
import com.dornero.doctor.old.model.OldLoginResponse
import com.dornero.doctor.old.network.api.oauth.OldLoginApi
import com.dornero.doctor.old.network.api.unauthenticated.OldGetUserAddressesApi
import com.dornero.doctor.old.network.api.unauthenticated.OldUnauthenticatedGetDoctorApi
import com.dornero.doctor.old.network.api.unauthenticated.OldUnauthenticatedGetUserApi
import com.dornero.doctor.old.presentation.common.OldPresenter
import com.dornero.doctor.old.presentation.onboarding.OldOnboardingActivity
import com.dornero.doctor.old.presentation.patient.OldDownloadOrOpenPatientAppActivityStarter
import com.dornero.doctor.old.service.OldPref
import com.marcinmoskala.minions.logError

class OldLoginPresenter(val view: OldLoginActivity) : OldPresenter() {

    private val loginApi by OldLoginApi.lazyGet(view)
    private val getUserApi by OldUnauthenticatedGetUserApi.lazyGet(view)
    private val getDoctorApi by OldUnauthenticatedGetDoctorApi.lazyGet(view)
    private val getUserAddressesApi by OldGetUserAddressesApi.lazyGet(view)

    fun login(email: String, password: String) {
        // The subscription is added to the presenter's subscriptions. The callbacks are passed in
        // this order: progress shown, HTTP error, other error, progress hidden, success.
        subscriptions += oldLoginWithPassword(loginApi, email, password, getUserApi, getDoctorApi, getUserAddressesApi)
                .oldApplySchedulers()
                .oldSmartSubscribe(
                        view.showProgress,
                        handleError,
                        handleNetworkError,
                        view.hideProgress,
                        { showHomeScreen(it, email, password) }
                )
    }

    private fun showHomeScreen(response: OldLoginResponse, email: String, password: String) {
        if (response.doctor.hasAgendaEnabled) {
            view.loginUsingAgenda(email, password)
        } else {
            view.enterOldFlow(response)
        }
    }

    /**
     * Stores the login data, the current time, the user data and the doctor before navigating, so
     * these values are already in OldPref when the next screen opens.
     */
    private fun Activity.enterOldFlow(response: OldLoginResponse) {
        OldPref.oldSavedLoginDataRecord = response.loginData
        OldPref.oldSavedLoginTime = System.currentTimeMillis()
        OldPref.oldSavedUserDataRecord = response.userData
        OldPref.oldSavedDoctor = response.doctor
        OldOnboardingActivity.toOnboardingOrMainActivity(this, response.doctor)
    }

    /**
     * Codes outside 400 to 599 match neither branch, so no message is shown.
     */
    private val handleError: (OldHttpErrorWithBody) -> Unit = {
        when (it.code) {
            in 400..499 -> view.showInvalidCredentialsError()
            in 500..599 -> view.showGenericError()
        }
    }

    /**
     * OldIsPatientError is raised on the receptionist path in OldLoginService when the user has no
     * address list or an empty one.
     */
    private val handleNetworkError = fun (it: Throwable) { logError(it)
        when (it) {
            is OldIsPatientError -> handleIsNotDoctor()
            else -> OldNetworkErrorDialog().show(view.supportFragmentManager, "networkError")
        }
    }

    /**
     * The login screen is finished right after the patient app screen is started.
     */
    private fun handleIsNotDoctor() {
        OldDownloadOrOpenPatientAppActivityStarter.start(view)
        view.finish()
    }
}
