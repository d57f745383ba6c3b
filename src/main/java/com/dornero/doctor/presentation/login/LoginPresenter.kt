/*
 * Checks whether the account is an agenda doctor, then either calls the new login API or fails
 * with IsNonAgendaDoctor. The result comes back to LoginActivity through smartSubscribe callbacks.
 * HTTP errors are split by status range, and network errors are split by type. On success the
 * session data is stored in Pref and the user moves on. The progress overlay goes on at start and
 * off at finish, and the subscription is added to subscriptions.
 */
package com.dornero.doctor.presentation.login

import com.dornero.doctor.common.HttpErrorWithBody
import com.dornero.doctor.common.applySchedulers
import com.dornero.doctor.common.smartSubscribe
import com.dornero.doctor.domain.model.LoginResponse
import com.dornero.doctor.network.api.oauth.LoginApi
import com.dornero.doctor.network.api.unauthenticated.UnauthenticatedGetUserApi
import com.dornero.doctor.old.network.api.oauth.OldLoginApi
import com.dornero.doctor.old.network.api.unauthenticated.OldGetUserAddressesApi
import com.dornero.doctor.old.network.api.unauthenticated.OldIsDoctorOnAgendaApi
import com.dornero.doctor.old.network.api.unauthenticated.OldUnauthenticatedGetUserApi
import com.dornero.doctor.old.presentation.login.OldIsPatientError
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.common.Presenter
import com.dornero.doctor.presentation.onboarding.OnboardingActivity
import com.marcinmoskala.minions.logError
import rx.Observable

class LoginPresenter(val view: LoginActivity) : Presenter() {

    /**
     * Each API is obtained through a delegate bound to the activity.
     */
    private val loginApi: LoginApi by LoginApi.lazyGet(view)
    private val oldLoginApi: OldLoginApi by OldLoginApi.lazyGet(view)
    private val oldGetUserApi: OldUnauthenticatedGetUserApi by OldUnauthenticatedGetUserApi.lazyGet(view)
    private val oldIsOnAgendaApi: OldIsDoctorOnAgendaApi by OldIsDoctorOnAgendaApi.lazyGet(view)
    private val oldGetUserAddressesApi: OldGetUserAddressesApi by OldGetUserAddressesApi.lazyGet(view)
    private val getUserApi: UnauthenticatedGetUserApi by UnauthenticatedGetUserApi.lazyGet(view)

    private val handleError: (HttpErrorWithBody) -> Unit = {
        when {
            // Only 4xx and 5xx codes produce a message; any other code just ends the progress
            // state.
            it.code in (400)..(499) -> view.showInvalidCredentialsError()
            it.code in (500)..(599) -> view.showGenericError()
        }
    }

    /**
     * The two typed errors are checked first so redirects take priority over the error dialog.
     */
    private val handleNetworkError: (Throwable) -> Unit = {
        when (it) {
            is OldIsPatientError -> view.handleIsNotDoctor()
            is IsNonAgendaDoctor -> view.loginUsingOldFlow(it.email, it.pass)
            else -> {
                NetworkErrorDialog().show(view.supportFragmentManager, "networkError")
                logError(it)
            }
        }
    }

    fun toLoginObservable(
            onAgenda: Boolean,
            email: String,
            password: String
    ): Observable<LoginResponse> {
        // A non-agenda result becomes an error that carries the credentials, which
        // handleNetworkError then sends to the old flow.
        return if (onAgenda) loginWithPassword(loginApi, email, password, getUserApi)
        else Observable.error<LoginResponse>(IsNonAgendaDoctor(email, password))
    }

    fun login(email: String, password: String) {
        // oldIsAgenda can itself emit OldIsPatientError, which skips the flatMap and reaches
        // handleNetworkError.
        subscriptions += oldIsAgenda(email, password, oldLoginApi, oldGetUserApi, oldIsOnAgendaApi, oldGetUserAddressesApi)
                .flatMap { toLoginObservable(it, email, password) }
                .applySchedulers()
                .smartSubscribe(onStart = { view.progress = true },
                        onHttpError = handleError,
                        onNetworkError = handleNetworkError,
                        onSuccess = ::showHomeScreen,
                        onFinish = { view.progress = false }
                )
    }

    private fun showHomeScreen(response: LoginResponse) {
        Pref.savedLoginDataRecord = response.loginData
        // Stores the login moment as epoch milliseconds, next to the saved login data and profile.
        Pref.savedLoginTime = System.currentTimeMillis()
        Pref.userProfile = response.userData
        OnboardingActivity.toOnboardingOrMainActivity(view)
    }

}
