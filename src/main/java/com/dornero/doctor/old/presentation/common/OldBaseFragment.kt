/*
 * Base fragment that inflates the layout passed to its constructor and fills its starter arguments
 * before the view is created.
 */
package com.dornero.doctor.old.presentation.common

import activitystarter.ActivityStarter
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class OldBaseFragment(@LayoutRes private val layoutId: Int) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        ActivityStarter.fill(this)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false)
    }

}
