/*
 * Presents a select field of addresses, labelled from a string resource and shown by street and
 * city. Each selection is yelled on OldBus as an OldAddressChangedEvent, and actualValue reads the
 * current choice back from the view.
 */
package com.dornero.doctor.old.presentation.booking.add.listpresenters

import android.content.Context
import com.dornero.doctor.R
import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.presentation.booking.add.adapters.select.OldSelectFieldViewAdapter
import com.dornero.doctor.old.presentation.booking.add.events.OldAddressChangedEvent

class OldAddressFieldPresenter(context: Context, private val addresses: List<OldAddress>, private val defaultValue: OldAddress?, private val isActive: Boolean) : OldItemPresenter(), OldValueProvider<OldAddress> {

    /**
     * Built lazily, so the context is first used when view is read.
     */
    override val view by lazy {
        OldSelectFieldViewAdapter(
            context.getString(R.string.settings_addresses),
            addresses,
            defaultValue,
            { it.nameStreetAndCity },
            isActive,
            itemSelectedListener = { OldBus.yell(OldAddressChangedEvent(it)) })
    }

    override val actualValue: OldAddress?
        get() = view.actualValue

    /**
     * Valid only once an address is chosen or given as default.
     */
    override fun isValid() = actualValue != null
}
