/*
 * Fragment base that fills ActivityStarter arguments and then inflates the layout resource passed
 * to its constructor.
 */
package com.dornero.doctor.presentation.common

import activitystarter.ActivityStarter

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment(@LayoutRes private val layoutId: Int): Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        ActivityStarter.fill(this)
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching here would add it twice.
        return inflater.inflate(layoutId, container, false)
    }

    /**
     * Support library 28's Fragment has no requireView(); this reads the view from onCreateView.
     */
    fun requireView(): View = view!!

}
