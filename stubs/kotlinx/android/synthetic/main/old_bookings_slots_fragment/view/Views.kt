// Stand-in replacement for the Kotlin Android Extensions accessors of old_bookings_slots_fragment (kotlinx.android.synthetic.main.old_bookings_slots_fragment.view), written from the app's calls.
package kotlinx.android.synthetic.main.old_bookings_slots_fragment.view

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.old.view.OldRotatingArrowView
import com.github.aakira.expandablelayout.ExpandableRelativeLayout
import com.prolificinteractive.materialcalendarview.MaterialCalendarView

/*
 * Views of R.layout.old_bookings_slots_fragment used by OldItemsDuringDayFragment, looked up by id on each access.
 * The receiver is View? because the fragment reaches them through Fragment.getView(), which the
 * support library marks @Nullable; a null view throws.
 */
val View?.recycler: RecyclerView get() = this!!.findViewById<RecyclerView>(R.id.recycler)
val View?.loadingProgressView: ImageView get() = this!!.findViewById<ImageView>(R.id.loadingProgressView)
val View?.swipeRefresh: SwipeRefreshLayout get() = this!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
val View?.nothingTodayInform: LinearLayout get() = this!!.findViewById<LinearLayout>(R.id.nothingTodayInform)
val View?.expandableCompactcalendarView: ExpandableRelativeLayout get() = this!!.findViewById<ExpandableRelativeLayout>(R.id.expandableCompactcalendarView)
val View?.titleHolderView: LinearLayout get() = this!!.findViewById<LinearLayout>(R.id.titleHolderView)
val View?.arrow: OldRotatingArrowView get() = this!!.findViewById<OldRotatingArrowView>(R.id.arrow)
val View?.calendarView: MaterialCalendarView get() = this!!.findViewById<MaterialCalendarView>(R.id.calendarView)
val View?.dayTitle: TextView get() = this!!.findViewById<TextView>(R.id.dayTitle)
val View?.weekdayTitle: TextView get() = this!!.findViewById<TextView>(R.id.weekdayTitle)
val View?.arrowLeft: ImageView get() = this!!.findViewById<ImageView>(R.id.arrowLeft)
val View?.arrowRight: ImageView get() = this!!.findViewById<ImageView>(R.id.arrowRight)
