/*
 * Builds the login pipeline as one Observable. A password login yields tokens, the access token
 * fetches user data, and the user data decides how the doctor record is found. Users with a doctor
 * API base URL load the doctor from it. Others are treated as receptionists whose first address
 * links to a doctor, and a missing address fails with OldIsPatientError. The results are packed
 * into one OldLoginResponse.
 */
package com.dornero.doctor.old.presentation.login

import com.dornero.doctor.old.common.oldAsObservable
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldLoginData
import com.dornero.doctor.old.model.OldLoginResponse
import com.dornero.doctor.old.model.OldUserData
import com.dornero.doctor.old.network.api.oauth.OldLoginApi
import com.dornero.doctor.old.network.api.unauthenticated.OldGetUserAddressesApi
import com.dornero.doctor.old.network.api.unauthenticated.OldUnauthenticatedGetDoctorApi
import com.dornero.doctor.old.network.api.unauthenticated.OldUnauthenticatedGetUserApi
import com.dornero.doctor.old.network.dto.OldAuthApiDto
import com.pacoworks.komprehensions.KomprehensionsRx
import rx.Observable

/**
 * doFM chains the steps with flatMap, so each lambda receives every earlier result in order. An
 * error at any step stops the later calls from running.
 */
fun oldLoginWithPassword(loginApi: OldLoginApi,
                         email: String,
                         password: String,
                         getUserApi: OldUnauthenticatedGetUserApi,
                         getDoctorApi: OldUnauthenticatedGetDoctorApi,
                         getUserAddressesApi: OldGetUserAddressesApi): Observable<OldLoginResponse> =
        KomprehensionsRx.doFM(
                { loginApi.loginWithPassword(email, password) },
                { authApiDto: OldAuthApiDto -> observableUserData(authApiDto, getUserApi) },
                { authApiDto: OldAuthApiDto, userData: OldUserData ->
                    observableDoctor(
                            authApiDto,
                            userData,
                            getDoctorApi,
                            getUserAddressesApi
                    )
                },
                { authApiDto: OldAuthApiDto, userData: OldUserData, doctor: OldDoctor ->
                    toLoginResponse(authApiDto, doctor, userData).oldAsObservable()
                }
        )

/**
 * Only the access token from the login result is sent.
 */
private fun observableUserData(authApiDto: OldAuthApiDto,
                               getUserApi: OldUnauthenticatedGetUserApi): Observable<OldUserData> =
        getUserApi.call(authApiDto.accessToken)

private fun observableDoctor(authApiDto: OldAuthApiDto,
                             userData: OldUserData,
                             getDoctorApi: OldUnauthenticatedGetDoctorApi,
                             getUserAddressesApi: OldGetUserAddressesApi): Observable<OldDoctor> {
    // A non-null doctorApiBaseUrl marks a doctor account, while null sends the lookup through the
    // user's addresses.
    return if(userData.doctorApiBaseUrl != null) doctorFromBaseUrl(authApiDto, userData.doctorApiBaseUrl, getDoctorApi)
    else receptionistFromId(authApiDto.accessToken, getUserAddressesApi, userData, getDoctorApi)
}

/**
 * Both null checks raise OldIsPatientError. The first catches a null address list, and the second
 * catches an empty one, where firstOrNull yields null. Otherwise the first address's doctorLink is
 * fetched with the same token.
 */
private fun receptionistFromId(token: String,
                               getUserAddressesApi: OldGetUserAddressesApi,
                               userData: OldUserData,
                               doctorApi: OldUnauthenticatedGetDoctorApi): Observable<OldDoctor> =
        getUserAddressesApi.call(token, userData.id)
                .errorIfNull(OldIsPatientError())
                .map { it.firstOrNull() }
                .errorIfNull(OldIsPatientError())
                .flatMap { doctorApi.call(token, it.doctorLink) }

private fun doctorFromBaseUrl(authApiDto: OldAuthApiDto,
                              baseUrl: String,
                              getDoctorApi: OldUnauthenticatedGetDoctorApi): Observable<OldDoctor> {
    // The base URL from the user data is passed together with the access token.
    return getDoctorApi.call(authApiDto.accessToken, baseUrl)
}

/**
 * The login data pairs the doctor's id with the whole auth DTO, and the doctor and user data are
 * kept alongside it.
 */
internal fun toLoginResponse(authApiDto: OldAuthApiDto,
                                       doctor: OldDoctor,
                                       userData: OldUserData): OldLoginResponse {
    return OldLoginResponse(
            OldLoginData(doctor.id, authApiDto),
            doctor, userData
    )
}

// Emits the given error instead of a null item
private fun <T : Any> Observable<out T?>.errorIfNull(error: Error): Observable<T> =
        flatMap { if (it != null) Observable.just(it) else Observable.error(error) }
