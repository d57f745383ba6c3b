/*
 * Groups the booking, slot and slot-break APIs into one holder, so code that builds item lists can
 * take a single object instead of three.
 */
package com.dornero.doctor.old.service

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.network.api.booking.OldGetBookingsApi
import com.dornero.doctor.old.network.api.booking.OldGetSlotBreaksApi
import com.dornero.doctor.old.network.api.slot.OldGetSlotsApi

class OldItemListApis(
        val getBookingsApi: OldGetBookingsApi,
        val getSlotsApi: OldGetSlotsApi,
        val getSlotBreaksApi: OldGetSlotBreaksApi) {

    /**
     * The companion is this class's OldProvider; its lambda builds each API from the provider's
     * argument through that API's own get.
     */
    companion object : OldProvider<OldItemListApis>(
            { OldItemListApis(
                    OldGetBookingsApi.get(it),
                    OldGetSlotsApi.get(it),
                    OldGetSlotBreaksApi.get(it)
            ) })
}
