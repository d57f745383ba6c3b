// Stand-in replacement for the Kotlin Android Extensions accessors of settings_activity (kotlinx.android.synthetic.main.settings_activity), written from the app's calls.
package kotlinx.android.synthetic.main.settings_activity

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.dornero.doctor.R

/*
 * Views of R.layout.settings_activity used by SettingsActivity, looked up by id on each access.
 */
val Activity.settingsList: RecyclerView get() = findViewById<RecyclerView>(R.id.settingsList)
val Activity.nameSurname: TextView get() = findViewById<TextView>(R.id.nameSurname)
val Activity.avatar: ImageView get() = findViewById<ImageView>(R.id.avatar)
