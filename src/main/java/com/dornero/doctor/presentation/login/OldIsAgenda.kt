/*
 * Logs in, loads the user, then emits the Boolean from the agenda check for that account.
 * oldIsAgenda chains these calls. observableDoctor chooses which target to check: the user's
 * doctor base URL, or a doctor link found through the user's addresses. errorIfNull turns missing
 * address results into OldIsPatientError.
 */
package com.dornero.doctor.presentation.login

import com.dornero.doctor.old.model.OldUserData
import com.dornero.doctor.old.network.api.oauth.OldLoginApi
import com.dornero.doctor.old.network.api.unauthenticated.OldGetUserAddressesApi
import com.dornero.doctor.old.network.api.unauthenticated.OldIsDoctorOnAgendaApi
import com.dornero.doctor.old.network.api.unauthenticated.OldUnauthenticatedGetUserApi
import com.dornero.doctor.old.network.dto.OldAuthApiDto
import com.dornero.doctor.old.presentation.login.OldIsPatientError
import com.pacoworks.komprehensions.KomprehensionsRx
import rx.Observable

fun oldIsAgenda(email: String, password: String,
                loginApi: OldLoginApi,
                getUserApi: OldUnauthenticatedGetUserApi,
                getDoctorApi: OldIsDoctorOnAgendaApi,
                getUserAddressesApi: OldGetUserAddressesApi): Observable<Boolean> {
    // The third step gets both the login result and the user data, since either branch needs the
    // access token as well as the user's fields.
    return KomprehensionsRx.doFM(
            { loginApi.loginWithPassword(email, password) },
            { authApiDto -> getUserApi.call(authApiDto.accessToken) },
            { authApiDto, userData -> observableDoctor(authApiDto, userData, getDoctorApi, getUserAddressesApi) }
    )
}


private fun observableDoctor(authApiDto: OldAuthApiDto, userData: OldUserData,
                             getDoctorApi: OldIsDoctorOnAgendaApi,
                             getUserAddressesApi: OldGetUserAddressesApi): Observable<Boolean> = when {
    // A non-null doctorApiBaseUrl is checked directly. Otherwise the doctor link comes from the
    // user's addresses.
    userData.doctorApiBaseUrl != null -> doctorFromBaseUrl(authApiDto, userData.doctorApiBaseUrl, getDoctorApi)
    else -> receptionistFromId(authApiDto.accessToken, getUserAddressesApi, userData, getDoctorApi)
}

/**
 * Fails with OldIsPatientError if the address call emits null or an empty list. Otherwise only the
 * first entry's doctorLink is checked, so a three-entry list uses only its first. The second
 * errorIfNull keeps nulls away from the !!.
 */
private fun receptionistFromId(token: String, getUserAddressesApi: OldGetUserAddressesApi, userData: OldUserData, doctorApi: OldIsDoctorOnAgendaApi) =
        getUserAddressesApi
                .call(token, userData.id)
                .errorIfNull(OldIsPatientError())
                .map { it.firstOrNull() }
                .errorIfNull(OldIsPatientError())
                .flatMap { doctorShort -> doctorApi.call(token, doctorShort!!.doctorLink) }


private fun doctorFromBaseUrl(authApiDto: OldAuthApiDto, baseUrl: String, getDoctorApi: OldIsDoctorOnAgendaApi): Observable<Boolean> {
    return getDoctorApi.call(authApiDto.accessToken, baseUrl)
}

// Emits the given error in place of a null item.
private fun <T> Observable<out T?>.errorIfNull(error: Error) = this.flatMap { it?.let { Observable.just(it) } ?: Observable.error(error) }
