package com.dornero.doctor.presentation.common

import com.dornero.doctor.common.Bus

/**
 * Drives the presenter like PresenterBaseFragment does. presenter.onStart() is left to the
 * subclass, which calls it once its layout exists.
 */
abstract class PresenterBaseActivity : BaseActivity() {

    abstract val presenter: Presenter

    /**
     * Registration depends on whether the presenter declares a public onEvent method.
     */
    private val putIntoBus by lazy { presenter::class.java.methods.any { it.name == "onEvent" } }

    /**
     * The presenter is on the Bus from onResume to onPause.
     */
    override fun onResume() {
        super.onResume()
        if (putIntoBus) {
            Bus.getIn(presenter)
        }
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (putIntoBus) {
            Bus.getOut(presenter)
        }
        // Takes the subpresenters off the Bus too; presenter.onResume puts them back.
        presenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

}
