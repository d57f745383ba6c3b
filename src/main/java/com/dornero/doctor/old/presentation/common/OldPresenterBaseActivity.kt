package com.dornero.doctor.old.presentation.common

import com.dornero.doctor.old.common.OldBus

/**
 * Drives the presenter like OldPresenterBaseFragment does. presenter.onStart() is left to the
 * subclass, which calls it once its layout exists.
 */
abstract class OldPresenterBaseActivity : OldBaseActivity() {

    // Only presenters that declare an onEvent handler are registered on the bus
    private val putIntoBus by lazy {
        presenter.javaClass.methods.map { it.name }.contains("onEvent")
    }

    override fun onResume() {
        super.onResume()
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
