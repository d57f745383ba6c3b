package com.dornero.doctor.presentation.login

/**
 * When this reaches the presenter, the user is sent to the patient app.
 */
class IsPatientError : Error()
