package com.dornero.doctor.presentation.common.adapters

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.presentation.Pref
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import com.marcinmoskala.minions.setVisible

/**
 * value is the initial checked state; callback receives each later checked change.
 */
class SwitchAdapter(val textId: Int, val description: CharSequence? = null, val value: Boolean, val callback: (Boolean) -> Unit) : ItemAdapter<SwitchAdapter.ViewHolder>(R.layout.detail_switch_view) {

    override fun ViewHolder.onBindViewHolder() {
        setUpSwitch()
        setUpDescription()
    }

    private fun ViewHolder.setUpSwitch() {
        with(switch) {
            // Fills the reminder minutes into the label's {min} placeholder
            text = context.getText(textId).toString()
                    .replace("{min}", Pref.minutesBeforeVisitReminder.toString())
            // A recycled row's listener is dropped and this item's is attached after isChecked is
            // set, so the initial value reaches no callback.
            setOnCheckedChangeListener(null)
            isChecked = value
            setOnCheckedChangeListener { _, b -> callback(b) }
        }
    }

    /**
     * The description view is made visible and filled when description is non-null, else hidden.
     */
    private fun ViewHolder.setUpDescription() {
        description?.let {
            with(descriptionView) {
                setVisible(true)
                text = it
                // Lets links in the description text respond to taps.
                movementMethod = LinkMovementMethod.getInstance()
            }
        } ?: descriptionView.setVisible(false)
    }

    override fun onCreateViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val switch by bindView<Switch>(R.id.detils_switch)
        val descriptionView by bindView<TextView>(R.id.description)
    }
}
