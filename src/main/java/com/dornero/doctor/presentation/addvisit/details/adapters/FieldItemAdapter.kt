/*
 * Base for booking form items that can be marked as having an error and that report the layout
 * passed to them.
 */
package com.dornero.doctor.presentation.addvisit.details.adapters

import android.support.annotation.LayoutRes

import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter

abstract class FieldItemAdapter<T : BaseViewHolder>(@LayoutRes private val layoutId: Int) : ItemAdapter<T>(layoutId) {
    override fun getLayoutId(): Int = layoutId

    /**
     * Lets a container such as DoubleField set the error state without knowing the concrete field
     * type.
     */
    abstract fun setError(isError: Boolean)
}
