/*
 * Its one test opens the app through the launch intent the package manager reports, as a home
 * screen would, and saves what the resumed window draws.
 */
package com.dalsanex.enzo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app on a machine without Android: Robolectric creates and resumes the launcher
 * activity from the manifest, and its screen is written to target/screen.png.
 * Run it with `mvn -q test -Dtest=Launcher`; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The !! fails the test at once if the manifest declares no launcher activity.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        ActivityScenario.launch<MainActivity>(intent).onActivity { activity ->
            val view = activity.window.decorView
            // The bitmap takes the decor view's laid-out size, so the picture covers the whole
            // window.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            // The class's NATIVE graphics mode makes this draw produce real pixels.
            view.draw(Canvas(bitmap))
            // PNG is lossless, so the quality of 100 is ignored; the relative path resolves
            // against the working directory.
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
