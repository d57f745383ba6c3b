// Stand-in replacement for the Kotlin Android Extensions accessors of bookings_slots_fragment (kotlinx.android.synthetic.main.bookings_slots_fragment), written from the app's calls.
package kotlinx.android.synthetic.main.bookings_slots_fragment

import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.dornero.doctor.R

/*
 * Views of R.layout.bookings_slots_fragment used by LoadingExtraDaysFragment, looked up by id on each access.
 */
val Fragment.loadingProgressView: ImageView get() = view!!.findViewById<ImageView>(R.id.loadingProgressView)
val Fragment.linearLayout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.linearLayout)
val Fragment.swipeRefresh: SwipeRefreshLayout get() = view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
val Fragment.nothingTodayInform: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.nothingTodayInform)
