/*
 * Links section of a user, where doctor is null when the JSON carries no doctor entry.
 */
package com.dornero.doctor.old.network.dto.user

class OldUserLinks(val doctor: OldUserLinksDoctor?)
