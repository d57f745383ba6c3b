/*
 * Marker Bus.Event with no fields; its type alone is the message.
 */
package com.dornero.doctor.presentation.call.events

import com.dornero.doctor.common.Bus

class CallFinishedEvent: Bus.Event
