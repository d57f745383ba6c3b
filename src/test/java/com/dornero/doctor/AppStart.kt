/*
 * Launches LauncherActivity with cleared app state and follows the activities it starts to the
 * first one left open. It saves a PNG of that screen under target and checks that the screen is
 * OldLoginActivity.
 */
package com.dornero.doctor

import android.graphics.Bitmap
import android.graphics.Canvas
import com.dornero.doctor.old.presentation.login.OldLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: runs the app from LauncherActivity to the screen a user lands on, prints its name
 * and saves its picture as target/start-screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun freshInstallLandsOnTheOldLogin() {
        // Resets the app singletons and points the mobile-configuration API at the local server
        // before the launcher runs.
        val server = startServer()
        try {
            val screen = landingScreen(Robolectric.buildActivity(LauncherActivity::class.java).setup().get())
            println("Start screen: " + screen.javaClass.simpleName)
            val view = screen.window.decorView
            val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(picture))
            File("target").mkdirs()
            File("target/start-screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
            assertEquals(OldLoginActivity::class.java, screen.javaClass)
        } finally {
            // Runs even when the assertion fails, so the port is freed for later tests.
            server.stop()
        }
    }
}
