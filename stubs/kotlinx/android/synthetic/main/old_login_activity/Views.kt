// Stand-in replacement for the Kotlin Android Extensions accessors of old_login_activity (kotlinx.android.synthetic.main.old_login_activity), written from the app's calls.
package kotlinx.android.synthetic.main.old_login_activity

import android.app.Activity
import android.support.design.widget.TextInputLayout
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.dornero.doctor.R

/*
 * Views of R.layout.old_login_activity used by OldLoginActivity, looked up by id on each access.
 */
val Activity.emailInput: EditText get() = findViewById<EditText>(R.id.emailInput)
val Activity.emailInputLayout: TextInputLayout get() = findViewById<TextInputLayout>(R.id.emailInputLayout)
val Activity.passwordInput: EditText get() = findViewById<EditText>(R.id.passwordInput)
val Activity.passwordInputLayout: TextInputLayout get() = findViewById<TextInputLayout>(R.id.passwordInputLayout)
val Activity.loginButton: Button get() = findViewById<Button>(R.id.loginButton)
val Activity.progressOverlay: View get() = findViewById<View>(R.id.progressOverlay)
val Activity.loginView: ViewGroup get() = findViewById<ViewGroup>(R.id.loginView)
