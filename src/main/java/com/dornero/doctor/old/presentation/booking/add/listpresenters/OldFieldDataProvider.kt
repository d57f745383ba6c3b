/*
 * Declares how a form field supplies its key-value pairs for the API.
 */
package com.dornero.doctor.old.presentation.booking.add.listpresenters

interface OldFieldDataProvider {
    fun getApiData(): Map<String, String>
}
