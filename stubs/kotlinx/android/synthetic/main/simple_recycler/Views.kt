// Stand-in replacement for the Kotlin Android Extensions accessors of simple_recycler (kotlinx.android.synthetic.main.simple_recycler), written from the app's calls.
package kotlinx.android.synthetic.main.simple_recycler

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import com.dornero.doctor.R

/*
 * Views of R.layout.simple_recycler used by FillDetailsActivity, looked up by id on each access.
 */
val Activity.progressOverlay: View get() = findViewById<View>(R.id.progressOverlay)
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val Activity.recycler: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler)
