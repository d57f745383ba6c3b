/*
 * Doctor link that holds only the href read from the JSON.
 */
package com.dornero.doctor.old.network.dto.user

class OldUserLinksDoctor(val href: String)
