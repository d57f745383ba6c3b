/*
 * Shows the service picker for a visit booking. A select-field adapter lists the given services by
 * name and emits each pick on serviceSetSubject. The current pick is read back through
 * actualValue, which fillData copies into BookingData and isValid requires.
 */
package com.dornero.doctor.presentation.addvisit.details.listpresenters

import android.content.Context
import com.dornero.doctor.R
import com.dornero.doctor.domain.model.Service
import com.dornero.doctor.presentation.addvisit.details.BookingData
import com.dornero.doctor.presentation.addvisit.details.adapters.SelectFieldViewAdapter
import com.dornero.doctor.presentation.addvisit.details.listpresenters.helpers.FieldDataProvider
import com.dornero.doctor.presentation.addvisit.details.listpresenters.helpers.ItemPresenter
import rx.subjects.PublishSubject

class SimpleServiceFieldPresenter(context: Context,
                                  private val values: List<Service>,
                                  private val defaultService: Service? = null) : ItemPresenter(), FieldDataProvider {

    val serviceSetSubject: PublishSubject<Service> = PublishSubject.create<Service>()!!

    /**
     * The adapter is created on first access, so the default service only appears once something
     * reads view or actualValue.
     */
    override val view by lazy { SelectFieldViewAdapter<Service>(context.getString(R.string.common_service_title), values, defaultService, { it.name }) { serviceSetSubject.onNext(it) } }

    val actualValue: Service?
        get() {
            return view.actualValue
        }

    override fun fillData(d: BookingData) {
        // With no service picked, BookingData keeps whatever serviceId it already had.
        actualValue?.let {
            d.serviceId = it.id
        }
    }

    override fun isValid(): Boolean {
        return actualValue != null
    }

}
