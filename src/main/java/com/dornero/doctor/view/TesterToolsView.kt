/*
 * A tester-only panel that offers three ways to sign in without the normal login screen. The panel
 * inflates its layout and binds the fields and buttons. It wires the two token buttons and adds
 * one quick-login button per "polish" test account. A new-flow token login fetches the user,
 * stores it in Pref and opens the main screen. An old-flow token login fetches the user, then the
 * doctor, stores both in OldPref and opens onboarding or the old main screen. Quick-login buttons
 * only call standardLogin, and errors from either token flow go to logErrorFun.
 */
package com.dornero.doctor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.dornero.doctor.R
import com.dornero.doctor.common.applySchedulers
import com.dornero.doctor.common.logErrorFun
import com.dornero.doctor.network.api.unauthenticated.UnauthenticatedGetUserApi
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldLoginData
import com.dornero.doctor.old.model.OldUserData
import com.dornero.doctor.old.network.api.unauthenticated.OldUnauthenticatedGetDoctorApi
import com.dornero.doctor.old.network.api.unauthenticated.OldUnauthenticatedGetUserApi
import com.dornero.doctor.old.presentation.home.main.OldMainActivityStarter
import com.dornero.doctor.old.presentation.onboarding.OldOnboardingActivityStarter
import com.dornero.doctor.old.service.OldPref
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.home.main.MainActivityStarter
import com.marcinmoskala.minions.now
import com.pacoworks.komprehensions.KomprehensionsRx
import rx.Observable

class TesterToolsView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0,
                                                defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

  /**
   * The host must assign this callback. Each button reads it when clicked, so assigning it after
   * construction still takes effect; the default ignores the click.
   */
  var standardLogin: (login: String, password: String) -> Unit = { _, _ -> }

  private val getUserApi by UnauthenticatedGetUserApi.lazyGet(context)
  private val oldUnauthenticatedGetUserApi by OldUnauthenticatedGetUserApi.lazyGet(context)
  private val oldUnauthenticatedGetDoctorApi by OldUnauthenticatedGetDoctorApi.lazyGet(context)

  /**
   * The layout is inflated without a parent, so init must add it with addView. The bindView fields
   * below look up their views inside this inflated layout.
   */
  private val view by lazy { View.inflate(context, R.layout.tester_tools_view, null) }

  private val agendaTokenField by view.bindView<LoginFieldView>(R.id.agendaTokenView)
  private val nonAgendaTokenField by view.bindView<LoginFieldView>(R.id.nonAgendaTokenView)
  private val agendaTokenLoginButton by view.bindView<Button>(R.id.agendaTokenLoginButton)
  private val nonAgendaTokenLoginButton by view.bindView<Button>(R.id.nonAgendaTokenLoginButton)

  private val buttonsPlace by view.bindView<LinearLayout>(R.id.testerButtons)

  init {
    agendaTokenLoginButton.setOnClickListener { loginNewWayUsingToken(agendaTokenField.text) }
    nonAgendaTokenLoginButton.setOnClickListener { loginOldWayUsingToken(nonAgendaTokenField.text) }

    // Only the "polish" list gets buttons. If that key were missing, the safe call would add no
    // buttons.
    testLogins["polish"]?.forEach { loginData ->
      val button = Button(context)
      button.text = "Login as: ${loginData.login}" + (if (loginData.agenda) " (Agenda)" else " (nonAgenda)")
      // Clearing the transformation shows the e-mail exactly as written, instead of letting the
      // button style transform it (for example, upper-casing it).
      button.transformationMethod = null
      button.setOnClickListener { standardLogin(loginData.login, loginData.pass) }
      buttonsPlace.addView(button)
    }

    addView(view)
  }

  private fun loginNewWayUsingToken(token: String) {
    getUserApi.call(token).applySchedulers()
        .subscribe({
          // The token is passed as both the first and the third argument. The record is valid for
          // one year from now.
          Pref.savedLoginDataRecord = com.dornero.doctor.domain.model.LoginData(token, now.plusYears(1), token)
          Pref.savedLoginTime = System.currentTimeMillis()
          Pref.userProfile = it
          MainActivityStarter.start(context)
        }, logErrorFun())
  }

  private fun loginOldWayUsingToken(token: String) {
    // The doctor call needs doctorApiBaseUrl from the user response, so the two requests run one
    // after the other. The last step pairs both results into one emission.
    KomprehensionsRx.doFM(
        { oldUnauthenticatedGetUserApi.call(token) },
        { oldUnauthenticatedGetDoctorApi.call(token, it.doctorApiBaseUrl!!) },
        { user, doctor -> Observable.just(user to doctor) }
    ).applySchedulers().subscribe({ (user, doctor) ->
      loginToOldMain(token, user, doctor)
    }, logErrorFun())
  }

  private fun loginToOldMain(token: String, user: OldUserData, doctor: OldDoctor) {
    // Expiry times are stored as epoch millis, 10 and 20 years from now. The doctor id comes from
    // the fetched doctor.
    OldPref.oldSavedLoginDataRecord = OldLoginData(doctor.id, token, now.plusYears(10).millis, token, now.plusYears(20).millis)
    OldPref.oldSavedLoginTime = System.currentTimeMillis()
    OldPref.oldSavedUserDataRecord = user
    OldPref.oldSavedDoctor = doctor

    // This stored flag chooses between the onboarding screen and the old main screen. Both receive
    // the fetched doctor.
    if (OldPref.oldShowOnboarding)
      OldOnboardingActivityStarter.start(context, doctor)
    else
      OldMainActivityStarter.start(context, doctor)
  }

  companion object {
    /**
     * In this view the agenda flag only changes the button label, for example "(Agenda)".
     */
    data class LoginData(val agenda: Boolean, val login: String, val pass: String)
    // Test accounts per market; the "polish" ones are shown as quick login buttons
    val testLogins = mapOf(
        "polish" to listOf(
            LoginData(false, "tester1@mail.example", "<password-1>")),
        "turkish" to listOf(
            LoginData(false, "tester2@mail.example", "<password-1>"),
            LoginData(false, "tester3@mail.example", "<password-2>"),
            LoginData(true, "tester4@mail.example", "<password-3>")),
        "italian" to listOf(
            LoginData(false, "tester5@mail.example", "<password-4>"),
            LoginData(true, "tester6@mail.example", "<password-2>"),
            LoginData(true, "tester7@mail.example", "<password-5>"))
    )
  }
}
