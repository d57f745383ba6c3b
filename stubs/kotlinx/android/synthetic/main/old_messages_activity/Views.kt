// Stand-in replacement for the Kotlin Android Extensions accessors of old_messages_activity (kotlinx.android.synthetic.main.old_messages_activity), written from the app's calls.
package kotlinx.android.synthetic.main.old_messages_activity

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import com.dornero.doctor.R

/*
 * Views of R.layout.old_messages_activity used by OldMessagesActivity, looked up by id on each access.
 */
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val Activity.swipeRefreshView: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshView)
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
val Activity.sendMessage: View get() = findViewById<View>(R.id.sendMessage)
val Activity.messageText: EditText get() = findViewById<EditText>(R.id.messageText)
