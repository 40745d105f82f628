package com.ixtetor.reguider.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The start command of the README (not part of the test run): starts the stand-in backend in-process,
 * launches MainActivity under Robolectric with native graphics and saves what shows to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppLauncher {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        val server = TestBackend.server
        println("REGuider: stand-in backend at ${server.baseUrl}")
        // Waits for the consent screen so the first screenshot is not blank.
        compose.waitUntil(15_000) { compose.onAllNodesWithText("同意并继续").fetchSemanticsNodes().isNotEmpty() }
        screenshot("start.png")
        compose.onNodeWithText("同意并继续").performClick()
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Reading Explorer 1").fetchSemanticsNodes().isNotEmpty() }
        screenshot("home.png")
    }

    /** Draws every window of the app (the activity and any dialog over it) into one PNG. */
    private fun screenshot(name: String) {
        compose.waitForIdle()
        val decor = compose.activity.window.decorView
        // The bitmap is sized to the activity's decor view. Dialog windows are drawn into the same
        // bitmap.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (root in windowRoots()) {
            val params = root.layoutParams as? WindowManager.LayoutParams
            // Darkens everything drawn so far before drawing a dimming window. For example,
            // dimAmount 0.6 gives alpha 153.
            if (params != null && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            }
            // Robolectric lays every window out at the top left; a dialog window shows centred on a device.
            val centred = root !== decor && params?.gravity == android.view.Gravity.CENTER
            canvas.save()
            // Centres the dialog. For example, a decor 822 px wide and a dialog 600 px wide give
            // an x offset of 111 px.
            if (centred) canvas.translate((decor.width - root.width) / 2f, (decor.height - root.height) / 2f)
            root.draw(canvas)
            canvas.restore()
        }
        val file = File("target/screens", name).absoluteFile
        file.parentFile.mkdirs()
        // PNG is lossless, so the quality argument 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("REGuider: screenshot saved to $file")
    }

    @Suppress("UNCHECKED_CAST")
    private fun windowRoots(): List<View> {
        // Reads WindowManagerGlobal's private view list by reflection. Roots are drawn in list
        // order, so later ones paint over earlier ones.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        // Windows that are not shown are skipped.
        return views.filter { it.isShown }
    }
}
