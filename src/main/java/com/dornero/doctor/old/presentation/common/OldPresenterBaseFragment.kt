package com.dornero.doctor.old.presentation.common

import android.support.annotation.LayoutRes
import com.dornero.doctor.old.common.OldBus

abstract class OldPresenterBaseFragment(@LayoutRes layoutId: Int) : OldBaseFragment(layoutId) {

    // Only presenters that declare an onEvent handler are registered on the bus
    private val putIntoBus by lazy {
        // Reads presenter lazily, so presenter must be initialised before the first onResume.
        presenter.javaClass.methods.map { it.name }.contains("onEvent")
    }

    override fun onResume() {
        super.onResume()
        // Registration precedes presenter.onResume, so the presenter is already on the bus when
        // its resume logic runs.
        if (putIntoBus) {
            OldBus.getIn(presenter)
        }
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (putIntoBus) {
            OldBus.getOut(presenter)
        }
        // Takes the subpresenters off the Bus too; presenter.onResume puts them back.
        presenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    abstract val presenter: OldPresenter
}
