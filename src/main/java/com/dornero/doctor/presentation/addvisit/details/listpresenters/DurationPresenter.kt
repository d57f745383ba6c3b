/*
 * Provides the numeric duration field of the visit form. It is prefilled with defaultValue and
 * overwritten whenever serviceSetObservable emits a service that has a duration. isValid accepts
 * only text that parses as an Int, and fillData turns that number into the booking's duration and
 * its end time.
 */
package com.dornero.doctor.presentation.addvisit.details.listpresenters

import android.content.Context
import android.text.InputType
import com.dornero.doctor.R
import com.dornero.doctor.domain.model.Service
import com.dornero.doctor.presentation.addvisit.details.BookingData
import com.dornero.doctor.presentation.addvisit.details.adapters.TextFieldViewAdapter
import com.dornero.doctor.presentation.addvisit.details.listpresenters.helpers.FieldDataProvider
import com.dornero.doctor.presentation.addvisit.details.listpresenters.helpers.ItemPresenter
import rx.Observable

class DurationPresenter(
        context: Context,
        private val defaultValue: Int?,
        serviceSetObservable: Observable<Service>
) : ItemPresenter(), FieldDataProvider {

    private val name: String = context.getString(R.string.add_visit_duration_field)
    private val inputType = InputType.TYPE_CLASS_NUMBER
    private val errorId = R.string.add_visit_invalid_input

    /**
     * Lazy, so the adapter is created the first time the view or a service emission needs it.
     */
    override val view: TextFieldViewAdapter by lazy {
        TextFieldViewAdapter(
            inputType,
            defaultValue?.toString(),
            name,
            errorId
        )
    }

    init {
        // A service with a null duration leaves the field unchanged, and while no holder is bound
        // the write is dropped.
        subscriptions += serviceSetObservable.subscribe { elem -> elem?.duration?.let { view.value = it.toString() } }
    }

    /**
     * "30" passes, while "", "3.5" or "3000000000" fail.
     */
    override fun isValid(): Boolean = view.value.toIntOrNull() != null

    override fun fillData(d: BookingData) {
        // A blank field, or a number too long for an Int, leaves duration and end on d untouched.
        if (view.value.toIntOrNull() != null) {
            val duration = view.value.toInt()
            d.duration = duration
            // The duration counts minutes: a start of 10:00 with 30 gives 10:30, and a null start
            // gives a null end.
            d.end = d.start?.plusMinutes(duration)
        }
    }

}
