/*
 * Declares one contract: something that fills a given BookingData.
 */
package com.dornero.doctor.presentation.addvisit.details.listpresenters.helpers

import com.dornero.doctor.presentation.addvisit.details.BookingData

interface FieldDataProvider{
    fun fillData(d: BookingData)
}
