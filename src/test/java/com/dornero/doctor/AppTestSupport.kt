package com.dornero.doctor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.dornero.doctor.old.network.api.OldMobileConfigurationApi
import com.dornero.doctor.old.network.providers.extension.oldAddGsonConverterAndRxJavaCallAdapter
import com.dornero.doctor.old.network.providers.extension.oldOkHttpClientWithInterceptors
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import standin.StandInServer

/** Starts the stand-in server on the port that the endpoint strings name, and points the
 * mobile-configuration API at it, built the way the app builds it. */
fun startServer(): StandInServer {
    val server = StandInServer.start(8765)
    val context = RuntimeEnvironment.getApplication()
    OldMobileConfigurationApi.override = Retrofit.Builder()
            .baseUrl(server.url() + "mobile-configuration/")
            .client(context.oldOkHttpClientWithInterceptors())
            .oldAddGsonConverterAndRxJavaCallAdapter()
            .build()
            .create(OldMobileConfigurationApi::class.java)
    return server
}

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

/** Opens the activity that the app started last, as Android would. */
@Suppress("UNCHECKED_CAST")
fun openNext(): Activity {
    val intent = nextStartedIntent() ?: throw AssertionError("No activity was started")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Follows the activities that [first] starts until one stays open: the screen a user lands on. */
fun landingScreen(first: Activity): Activity {
    var screen = first
    while (screen.isFinishing) screen = openNext()
    return screen
}
