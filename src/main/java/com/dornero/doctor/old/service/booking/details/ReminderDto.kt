/*
 * Holds a reminder's date as parsed from its JSON response.
 */
package com.dornero.doctor.old.service.booking.details

import org.joda.time.DateTime

class ReminderDto(val date: DateTime)
