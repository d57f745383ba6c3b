/*
 * Shows a fixed sample of day items in a vertical list, all at one address: a booking group with
 * two patients, a single slot, a multiple-slot group and a slot break. Each item adapter wraps
 * model data, and BaseRecyclerViewAdapter renders the items in list order.
 */
package com.dornero.doctor.old.presentation

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.dornero.doctor.R
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldPatient
import com.dornero.doctor.old.model.OldSlot
import com.dornero.doctor.old.model.OldSlotBreak
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldBookingAndSlotsItemAdapter
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldBookingItemAdapter
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldMultipleSlotsItemAdapter
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldSlotBreakItemAdapter
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldSlotItemAdapter
import com.marcinmoskala.minions.now
import com.marcinmoskala.minions.recycler.BaseRecyclerViewAdapter

class OldTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.old_activity_test)
        findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(baseContext)
        val address = OldAddress("A", "A")
        // Start times reuse this captured instant, while each end time reads now again, so an end
        // can fall a few milliseconds past start plus 15 minutes.
        val nowMock = now
        val user1 = OldPatient("P1", "Michal", "Michalski")
        val user2 = OldPatient("P2", "Pawel", "Pawlowicz")
        // Both bookings share the id B1 and the status booked; they differ only in patient.
        val book = OldBookingItemAdapter(address, mutableListOf(
                OldBooking("B1", "booked", nowMock, now.plusMinutes(15), user1),
                OldBooking("B1", "booked", nowMock, now.plusMinutes(15), user2)))
        val slot1 = OldSlotItemAdapter(address, OldSlot(now))
        val multipleSlot1 = OldMultipleSlotsItemAdapter(address, mutableListOf(OldSlot(now)))
        val slotBreak = OldSlotBreakItemAdapter(address, OldSlotBreak("1234567", now))
        // List order is display order; the element type is the common item adapter base, so any
        // other item kind can be added here.
        findViewById<RecyclerView>(R.id.list).adapter = BaseRecyclerViewAdapter(mutableListOf<OldBookingAndSlotsItemAdapter<*>>(
                book, slot1,
                multipleSlot1,
                slotBreak))
    }
}
