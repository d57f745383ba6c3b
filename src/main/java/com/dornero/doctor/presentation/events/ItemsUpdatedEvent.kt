/*
 * Bus event carrying the start and end dates of updated items.
 */
package com.dornero.doctor.presentation.events

import com.dornero.doctor.common.Bus
import org.joda.time.LocalDate

class ItemsUpdatedEvent(
        val startDate: LocalDate,
        val endDate: LocalDate
) : Bus.Event
