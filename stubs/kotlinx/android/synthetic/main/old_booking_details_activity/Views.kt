// Stand-in replacement for the Kotlin Android Extensions accessors of old_booking_details_activity (kotlinx.android.synthetic.main.old_booking_details_activity), written from the app's calls.
package kotlinx.android.synthetic.main.old_booking_details_activity

import android.app.Activity
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.dornero.doctor.R

/*
 * Views of R.layout.old_booking_details_activity used by OldBookingDetailsActivity, looked up by id on each access.
 */
val Activity.progressBar: ProgressBar get() = findViewById<ProgressBar>(R.id.progressBar)
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val Activity.detailList: RecyclerView get() = findViewById<RecyclerView>(R.id.detailList)
val Activity.nameSurname: TextView get() = findViewById<TextView>(R.id.nameSurname)
val Activity.timeView: TextView get() = findViewById<TextView>(R.id.timeView)
val Activity.addressView: TextView get() = findViewById<TextView>(R.id.addressView)
val Activity.newBadge: View get() = findViewById<View>(R.id.newBadge)
val Activity.fab: FloatingActionButton get() = findViewById<FloatingActionButton>(R.id.fab)
