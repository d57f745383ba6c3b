/*
 * OldBus event that carries the start and end dates of the items that were updated.
 */
package com.dornero.doctor.old.events

import com.dornero.doctor.old.common.OldBus
import org.joda.time.LocalDate

class OldItemsUpdatedEvent(val startDate: LocalDate, val endDate: LocalDate) : OldBus.Event
