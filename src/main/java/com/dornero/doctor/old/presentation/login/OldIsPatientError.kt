/*
 * An empty `Error` subclass, used only as a distinct failure type.
 */
package com.dornero.doctor.old.presentation.login

class OldIsPatientError : Error()
