/*
 * Binds one settings row that holds a labelled switch and an optional description. On each bind,
 * the switch label is read from the textId string resource, and any "{min}" placeholder in it is
 * filled with OldPref.oldMinutesBeforeVisitReminder. The checked state is then set from value, and
 * user toggles are passed to callback. The description is shown and accepts link taps only when
 * one is given.
 */
package com.dornero.doctor.old.presentation.common.adapters

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.old.service.OldPref
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import com.marcinmoskala.minions.setVisible

/**
 * value is only the state applied on each bind. It is a val, so this adapter never changes it.
 * Each user toggle reaches only callback.
 */
class OldSwitchAdapter(val textId: Int,
                   val description: CharSequence? = null,
                   val value: Boolean,
                   val callback: (Boolean) -> Unit) : ItemAdapter<OldSwitchAdapter.ViewHolder>(R.layout.old_detail_switch_view) {

    override fun onCreateViewHolder(itemView: View): OldSwitchAdapter.ViewHolder {
        return ViewHolder(itemView)
    }

    override fun ViewHolder.onBindViewHolder() {
        setUpSwitch(this)
        setUpDescription(this)
    }

    private fun setUpSwitch(holder: ViewHolder) {
        val switch = holder.switch
        // "{min}" in the label is filled with the configured reminder lead time
        switch.text = switch.context.getText(textId).toString().replace("{min}", OldPref.oldMinutesBeforeVisitReminder.toString())
        // A recycled row's listener is dropped and this item's is attached after isChecked is set,
        // so applying the stored value calls no callback.
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = value
        switch.setOnCheckedChangeListener { _, isChecked -> callback(isChecked) }
    }

    private fun setUpDescription(holder: ViewHolder) {
        // A null description hides the view, so a recycled row shows no text left over from
        // another item.
        if (description != null) {
            val descriptionView = holder.descriptionView
            descriptionView.setVisible(true)
            descriptionView.text = description
            // LinkMovementMethod lets links inside a spanned description respond to taps.
            descriptionView.movementMethod = LinkMovementMethod.getInstance()
        } else holder.descriptionView.setVisible(false)
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val switch by bindView<Switch>(R.id.detils_switch)
        val descriptionView by bindView<TextView>(R.id.description)
    }

}
