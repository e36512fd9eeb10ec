/*
 * Launches the app from WelcomeActivity into MainActivity against ApiServer's shipped data and
 * waits until five home lists hold their expected item counts. It then prints the visible texts
 * and writes a PNG of the window. Native graphics and fixed screen qualifiers make the drawing
 * real and give it a fixed size.
 */
package com.zendelia.funlife.ui.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendelia.funlife.AppTest
import com.zendelia.funlife.R
import com.zendelia.funlife.stubs.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): the launcher as Android starts it, against the server stand-in serving the data
 * shipped in stubs/data. Prints the texts on screen and saves a picture of it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartAppTest : AppTest() {

    private fun View.count(id: Int) = findViewById<RecyclerView>(id)?.adapter?.itemCount ?: 0

    /**
     * Collects non-blank texts depth-first, skipping any view that is not visible along with
     * everything under it.
     */
    private fun View.texts(): List<String> = when {
        visibility != View.VISIBLE -> emptyList()
        this is TextView -> listOf(text.toString()).filter { it.isNotBlank() }
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun startsOnTheHomePageWithTheShippedData() {
        // Restarts the server without a folder, after the base class started it on an empty
        // temporary one.
        ApiServer.start()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val main = shadowOf(welcome.get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        // visible() attaches the window, so the decor view gets a real size to draw at.
        Robolectric.buildActivity(MainActivity::class.java, main).setup().visible().use { controller ->
            val root = controller.get().window.decorView
            waitFor("home sections") {
                root.count(R.id.rv_advert_tab) == 2 && root.count(R.id.rv_recommend) == 5 && root.count(R.id.rv_session) == 2 &&
                    root.count(R.id.rv_home_tab) == 2 && root.count(R.id.rv_zero) == 2
            }
            println("Texts on screen:\n" + root.texts().joinToString("\n"))
            val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(picture))
            val file = File("target/start.png")
            // PNG is lossless, so the quality argument of 100 has no effect.
            file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture of the screen: ${file.absolutePath}")
        }
        // The welcome activity is outside the use block, so it is destroyed here.
        welcome.destroy()
    }
}
