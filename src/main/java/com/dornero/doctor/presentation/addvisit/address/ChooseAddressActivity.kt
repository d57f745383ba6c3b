/*
 * Address-choosing screen in the add-visit flow. It sets up a toolbar and a vertical list, then
 * starts ChooseSchedulePresenter. showList shows the given AddressAdapter rows.
 * startChooseSlotActivity passes the chosen schedule, the booking data and any old booking on to
 * the slot-choosing screen.
 */
package com.dornero.doctor.presentation.addvisit.address

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import activitystarter.Optional
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.dornero.doctor.R
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.presentation.addvisit.datetime.ChooseSlotActivityStarter
import com.dornero.doctor.presentation.addvisit.details.BookingData
import com.dornero.doctor.presentation.common.PresenterBaseActivity
import com.marcinmoskala.minions.recycler.BaseRecyclerViewAdapter

@MakeActivityStarter
class ChooseAddressActivity : PresenterBaseActivity() {

  /**
   * Null unless the caller supplies one; it is forwarded unchanged to the slot screen.
   */
  @Arg @Optional var oldBooking: Booking? = null
  @Arg var bookingData: BookingData = BookingData()

  /**
   * Built on first access, at the latest in onCreate's presenter.onStart call.
   */
  override val presenter: ChooseSchedulePresenter by lazy {
    ChooseSchedulePresenter(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.simple_recycler)
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    initToolbar(toolbar)
    setCancelIconAsBack()
    // Set before presenter.onStart, because showList may run from then on and a RecyclerView lays
    // out nothing without a layout manager.
    findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
    presenter.onStart()
  }

  fun showList(itemAdapter: List<AddressAdapter>){
    // toMutableList makes a new list for the adapter, so the caller's list is never changed.
    findViewById<RecyclerView>(R.id.recycler).adapter = BaseRecyclerViewAdapter(itemAdapter.toMutableList())
  }


  fun startChooseSlotActivity(schedule: Schedule) {
    ChooseSlotActivityStarter.start(this, schedule, bookingData, oldBooking)
  }
}
