/*
 * Holds an access token, its Joda expiry time and a refresh token.
 */
package com.dornero.doctor.domain.model

import org.joda.time.DateTime

data class LoginData(val accessToken: String, val expiresAt: DateTime, val refreshToken: String)
