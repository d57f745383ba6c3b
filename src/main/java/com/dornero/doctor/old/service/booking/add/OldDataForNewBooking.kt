package com.dornero.doctor.old.service.booking.add

import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldService
import org.joda.time.DateTime

/**
 * Holds the target start time, address, service and form data used when editing and moving a
 * booking.
 */
data class OldDataForNewBooking(
    val startTime: DateTime,
    val address: OldAddress,
    val service: OldService,
    val data: Map<String, Any>
)
