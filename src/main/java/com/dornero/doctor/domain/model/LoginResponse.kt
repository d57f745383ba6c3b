/*
 * Pairs the login token data with the user's data.
 */
package com.dornero.doctor.domain.model

class LoginResponse(val loginData: LoginData, val userData: UserData)
