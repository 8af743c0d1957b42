package com.syronia.medicineshots.app

import android.graphics.Bitmap
import androidx.core.view.drawToBitmap
import androidx.test.core.app.ActivityScenario
import com.syronia.medicineshots.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`), not a test: Robolectric plays the
 * device and starts MedicineShotsApp with its real Hilt graph and the stand-ins, then launches
 * MainActivity as the launcher would and writes its first screen to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * A JUnit test only so that Robolectric supplies the device; it asserts nothing and passes
     * whenever the launch and the write succeed.
     */
    @Test
    fun start() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            settle()
            // onActivity runs on the main thread, which drawing the window needs; settle() first
            // lets the first frame's pending work run.
            scenario.onActivity { activity ->
                val screen = activity.window.decorView.drawToBitmap()
                // The path is relative to the working directory, so run from the project root
                // where target exists. PNG is lossless, so the quality of 100 has no effect.
                File("target/first-screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        println("Started; first screen written to target/first-screen.png")
    }
}
