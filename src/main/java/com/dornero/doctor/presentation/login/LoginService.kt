/*
 * Logs in with an email and password, then loads the user's data with the access token from that
 * login. It joins both results into one LoginResponse, emitted on an Observable.
 */
package com.dornero.doctor.presentation.login

import com.dornero.doctor.common.asObservable
import com.dornero.doctor.domain.model.LoginData
import com.dornero.doctor.domain.model.LoginResponse
import com.dornero.doctor.domain.model.UserData
import com.dornero.doctor.network.api.oauth.LoginApi
import com.dornero.doctor.network.api.unauthenticated.UnauthenticatedGetUserApi
import com.pacoworks.komprehensions.KomprehensionsRx
import rx.Observable

/**
 * Each step waits for the one before it. The last step receives both the login result and the user
 * data. An error from either call ends the chain before any LoginResponse is built.
 */
fun loginWithPassword(loginApi: LoginApi, email: String, password: String, getUserApi: UnauthenticatedGetUserApi): Observable<LoginResponse> = KomprehensionsRx.doFM(
        { loginApi.loginWithPassword(email, password) },
        { authApiDto -> observableUserData(authApiDto, getUserApi) },
        { authApiDto, userData -> toLoginResponse(authApiDto, userData).asObservable() })

private fun observableUserData(authApiDto: LoginData, getUserApi: UnauthenticatedGetUserApi) =
        getUserApi.call(authApiDto.accessToken)

internal fun toLoginResponse(authApiDto: LoginData, userData: UserData) =
        LoginResponse(authApiDto, userData)
