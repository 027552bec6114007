/*
 * A single Robolectric test used as a runner. It launches the app through AppDriver, prints the
 * class and visible texts of the activity it lands on, and uses native graphics mode to draw the
 * window's decor view into a PNG.
 */
package com.galnodor

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in its host, Robolectric, from the manifest's launcher (run by scripts/start.sh, not by the
 * test suite): prints the screen it lands on and writes a screenshot of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @Test
    fun start() {
        val activity = AppDriver.launch()
        val root = activity.window.decorView
        println("Screen: ${activity.javaClass.name}")
        AppDriver.visibleTexts(root).forEach { println("  $it") }
        // Both sizes are raised to at least 1, because createBitmap rejects a zero size, which a
        // view that has not been laid out would have.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The screenshot system property overrides the output path; without it, the file goes to
        // target/screen.png.
        File(System.getProperty("screenshot", "target/screen.png")).outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
