package com.dornero.doctor

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.dornero.doctor.old.network.api.OldMobileConfigurationApi
import com.dornero.doctor.old.network.providers.extension.oldAddGsonConverterAndRxJavaCallAdapter
import com.dornero.doctor.old.network.providers.extension.oldOkHttpClientWithInterceptors
import com.dornero.doctor.common.Provider
import com.dornero.doctor.old.service.OldPref
import com.dornero.doctor.old.presentation.login.OldLoginActivity
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.login.LoginActivity
import com.dornero.doctor.old.common.OldProvider
import com.bumptech.glide.Glide
import com.marcinmoskala.minions.recycler.BaseRecyclerViewAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder
import de.greenrobot.event.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import standin.StandInServer
import java.io.File
import java.io.UncheckedIOException
import java.net.BindException

/** Starts the stand-in server on the port that the endpoint strings name, drops what earlier tests
 * left in the app's singletons, and points the mobile-configuration API at the server, built the
 * way the app builds it. */
fun startServer(): StandInServer {
    resetAppSingletons()
    val server = startOnTheEndpointPort()
    val context = RuntimeEnvironment.getApplication()
    OldMobileConfigurationApi.override = Retrofit.Builder()
            .baseUrl(server.url() + "mobile-configuration/")
            .client(context.oldOkHttpClientWithInterceptors())
            .oldAddGsonConverterAndRxJavaCallAdapter()
            .build()
            .create(OldMobileConfigurationApi::class.java)
    return server
}

/** Other test runs on this machine may hold the port for a while: wait for it. */
private fun startOnTheEndpointPort(): StandInServer {
    val end = System.currentTimeMillis() + 300_000
    while (true) {
        try {
            return StandInServer.start(8765)
        } catch (e: UncheckedIOException) {
            if (e.cause !is BindException || System.currentTimeMillis() > end) throw e
            Thread.sleep(200)
        }
    }
}

/** Every Provider / OldProvider object of the app, found in its compiled classes. */
private val providers: List<Any> by lazy {
    val root = File(System.getProperty("appClasses", "target/classes"))
    root.walk().filter { it.name.endsWith(".class") && "com/dornero/doctor" in it.path }
            .map { it.relativeTo(root).path.removeSuffix(".class").replace(File.separatorChar, '.') }
            .mapNotNull { runCatching { Class.forName(it, false, Provider::class.java.classLoader) }.getOrNull() }
            .filter { Provider::class.java.isAssignableFrom(it) || OldProvider::class.java.isAssignableFrom(it) }
            .mapNotNull { type ->
                runCatching { type.getField("INSTANCE").get(null) }.getOrNull()
                        ?: runCatching { type.enclosingClass.getField("Companion").get(null) }.getOrNull()
            }
            .toList()
}

/** Each test gets a new Application: the cached API clients (which hold the old one's preferences)
 * and the event bus (which holds the old screens' presenters) start anew. */
fun resetAppSingletons() {
    for (provider in providers) {
        when (provider) {
            is Provider<*> -> { provider.original = null; provider.override = null }
            is OldProvider<*> -> { provider.original = null; provider.override = null }
        }
    }
    val bus = EventBus.getDefault()
    busSubscribers().toList().forEach { bus.unregister(it) }
    bus.removeAllStickyEvents()
    Glide::class.java.getDeclaredMethod("tearDown").apply { isAccessible = true }.invoke(null)
}

/** Everything that is registered on the event bus now. */
fun busSubscribers(): Set<*> =
        (EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(EventBus.getDefault()) as Map<*, *>).keys

/** Runs the main looper until [done] holds, while the app's calls run in the background. */
fun waitUntil(what: String = "the condition", timeoutMillis: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** The intent of the activity that the app started last, or null. */
fun nextStartedIntent(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Opens the next activity of the app's that was started, as Android would (the system's own
 * screens, such as the permission request, are passed over). */
@Suppress("UNCHECKED_CAST")
fun openNext(): Activity {
    var intent = nextStartedIntent()
    while (intent != null && intent.component == null) intent = nextStartedIntent()
    if (intent == null) throw AssertionError("No activity was started")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Runs a service the app started, as Android would. */
@Suppress("UNCHECKED_CAST")
fun runService(intent: Intent) {
    Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().startCommand(0, 1)
}

/** Runs every service the app has started so far. */
fun runStartedServices() {
    while (true) runService(shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return)
}

/** Follows the activities that [first] starts until one stays open: the screen a user lands on. */
fun landingScreen(first: Activity): Activity {
    var screen = first
    while (screen.isFinishing) screen = openNext()
    return screen
}

/** Logs in as a user would, from LauncherActivity through the old login (and, for an agenda doctor,
 * the new one it hands on to), and returns the screen where the user lands. With [onboarding]
 * false the onboarding counts as done, so that is the day list. */
fun logIn(email: String, password: String, onboarding: Boolean = false): Activity {
    Pref.showOnboarding = onboarding
    OldPref.oldShowOnboarding = onboarding
    val login = landingScreen(Robolectric.buildActivity(LauncherActivity::class.java).setup().get())
    login.findViewById<EditText>(R.id.emailInput).setText(email)
    login.findViewById<EditText>(R.id.passwordInput).setText(password)
    login.findViewById<View>(R.id.loginButton).performClick()
    var screen = login
    waitUntil("login to open the screen past the login screens") {
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) screen = openNext()
        !screen.isFinishing && screen !is OldLoginActivity && screen !is LoginActivity
    }
    return screen
}

/** Binds the holder of [row] to the item at [position] of this list, as a recycled row is bound. */
fun RecyclerView.bindRow(row: View, position: Int) =
        (adapter as BaseRecyclerViewAdapter<*>).bindViewHolder(getChildViewHolder(row) as BaseViewHolder, position)
