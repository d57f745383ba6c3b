/*
 * Base type for booking form field adapters: a layout-backed ItemAdapter that can also show or
 * clear an error.
 */
package com.dornero.doctor.old.presentation.booking.add.adapters

import android.support.annotation.LayoutRes
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter

abstract class OldFieldItemAdapter<T : BaseViewHolder>(@LayoutRes layoutId: Int) : ItemAdapter<T>(layoutId) {

    /**
     * Each field decides how it displays the error.
     */
    abstract fun setError(isError: Boolean)
}
