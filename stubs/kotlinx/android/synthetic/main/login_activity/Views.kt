// Stand-in replacement for the Kotlin Android Extensions accessors of login_activity (kotlinx.android.synthetic.main.login_activity), written from the app's calls.
package kotlinx.android.synthetic.main.login_activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.dornero.doctor.R
import com.dornero.doctor.view.LoginFieldView

/*
 * Views of R.layout.login_activity used by LoginActivity, looked up by id on each access.
 */
val Activity.emailView: LoginFieldView get() = findViewById<LoginFieldView>(R.id.emailView)
val Activity.passView: LoginFieldView get() = findViewById<LoginFieldView>(R.id.passView)
val Activity.loginButton: Button get() = findViewById<Button>(R.id.loginButton)
val Activity.progressOverlay: View get() = findViewById<View>(R.id.progressOverlay)
val Activity.loginView: ViewGroup get() = findViewById<ViewGroup>(R.id.loginView)
