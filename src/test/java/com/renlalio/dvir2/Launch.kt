/*
 * Builds MainActivity from an intent shaped by system properties and pumps the main looper for a
 * set time. It then prints the shown view tree as indented text and renders the window into a PNG.
 * Native graphics mode and the fixed qualifiers give a 360 by 640 dp screen at xhdpi, so the
 * drawing is real and has a nonzero size. Every setting comes from a -D property with a default,
 * so a run with no properties starts MainActivity with a plain intent.
 */
package com.renlalio.dvir2

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.renlalio.dvir2.ui.MainActivity
import com.renlalio.dvir2.util.ExtraUtil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in its host, Robolectric, as Android does (App from the manifest, then
 * MainActivity), lets it settle, prints what the screen shows and writes a screenshot. Not part of
 * the test run; the README gives the commands:
 *
 *     mvn -B test -Dtest=Launch
 *     mvn -B test -Dtest=Launch -Ddvir.url=127.0.0.1:8080 -Ddvir.pin=1234 -Ddvir.vehicle=7
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launch {
    @Test
    fun launch() {
        val intent = Intent(app, MainActivity::class.java)
        // Only when dvir.url is given does the intent become a login request. The URL and the PIN
        // are added, with the PIN empty if dvir.pin is missing. dvir.vehicle, if present, is
        // parsed with toInt, so a non-numeric value throws NumberFormatException.
        System.getProperty("dvir.url")?.let { url ->
            intent.setAction(ExtraUtil.ACTION_LOGIN)
                .putExtra(ExtraUtil.EXTRA_URL, url)
                .putExtra(ExtraUtil.DRIVER_PIN, System.getProperty("dvir.pin", ""))
            System.getProperty("dvir.vehicle")?.let { intent.putExtra(ExtraUtil.SELECT_VEHICLE_ID, it.toInt()) }
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // dvir.settle is read in seconds and defaults to 8, which gives an 8,000 ms deadline; a
        // value that is not a whole number throws NumberFormatException here.
        val end = System.currentTimeMillis() + System.getProperty("dvir.settle", "8").toLong() * 1000
        // The loop idles the main looper and then sleeps 50 ms, again and again, so work finishing
        // on other threads has wall-clock time to post back and be run on a later pass; a single
        // idle would only run what is queued at that moment.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }

        val root = activity.window.decorView
        println("=== Screen of ${activity.javaClass.simpleName} ===")
        printTree(root, 0)
        // Measuring and laying out with exact specs at the current size makes sure the tree is
        // laid out before it is drawn; createBitmap throws IllegalArgumentException if the width
        // or height is zero.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, root.width, root.height)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The default path is relative to the working directory and is made absolute so the
        // printed location is unambiguous; mkdirs creates any missing parent folders.
        val file = File(System.getProperty("dvir.screenshot", "target/launch.png")).absoluteFile
        file.parentFile.mkdirs()
        // PNG is lossless, so the quality value 100 has no effect; use closes the stream even if
        // compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }

    /**
     * Prints one line for each shown view that has a resource name or non-empty text, indented two
     * spaces per level; views with neither are left out of the output, but their children are
     * still visited.
     */
    private fun printTree(view: View, depth: Int) {
        // A view that is not shown returns at once, so its whole subtree is left out.
        if (!view.isShown) return
        // Ids created at runtime have no resource entry, so getResourceEntryName throws for them;
        // runCatching turns that into null.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        // Toolbar is checked on its own because it is not a TextView; its title is printed in
        // place of text.
        val text = when (view) {
            is TextView -> view.text?.toString()
            is Toolbar -> view.title?.toString()
            else -> null
        }
        if (id != null || !text.isNullOrEmpty()) {
            println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { printTree(view.getChildAt(it), depth + 1) }
    }
}
