/*
 * Builds MainActivity once with native graphics, prints the first five lines of its main text, and
 * draws the window's decor view into a bitmap saved as a PNG. The NATIVE mode is what makes
 * drawing produce real pixels. The file path is relative to the working directory.
 */
package com.eldero.venkateshstotramr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The start, not a test (`mvn -B test -Dtest=StartApp`): prints the text's first lines, saves the window as target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.main_text).text.lines().take(5).forEach(::println)

        val window = activity.window.decorView
        // The decor view's size after setup sets the bitmap size; createBitmap throws if either
        // side is zero.
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        val screen = File("target/screen.png")
        screen.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${screen.absolutePath}")
    }
}
