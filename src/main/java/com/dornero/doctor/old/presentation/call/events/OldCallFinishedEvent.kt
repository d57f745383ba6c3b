/*
 * Marker event with no data, posted on OldBus when a ringing call ends without being answered.
 */
package com.dornero.doctor.old.presentation.call.events

import com.dornero.doctor.old.common.OldBus

class OldCallFinishedEvent : OldBus.Event
