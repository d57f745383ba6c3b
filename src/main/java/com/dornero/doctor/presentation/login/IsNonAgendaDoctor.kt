/*
 * Error that carries the typed credentials so the old login flow can reuse them.
 */
package com.dornero.doctor.presentation.login

class IsNonAgendaDoctor(val email: String, val pass: String) : Error()
