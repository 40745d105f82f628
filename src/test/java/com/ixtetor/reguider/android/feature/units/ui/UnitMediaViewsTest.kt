/*
 * Checks media pages against the test backend: UnitVideoView's subtitle list, seeking and
 * fullscreen round trip, and ResourcePdfView drawing and sharing book RE1's key PDF. The video
 * tests find the Media3 PlayerView by walking the activity's view tree with findPlayerView, then
 * read the player's position or the inline surface's holder callbacks. The PDF test counts drawn
 * page items and reads the share intent that Robolectric recorded.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.content.Intent
import android.net.Uri
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.ui.PlayerView
import com.ixtetor.reguider.android.ComponentActivityRule
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.ui.ReGuiderTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UnitMediaViewsTest {
    @get:Rule(order = 0) val activityRule = ComponentActivityRule()
    /**
     * The Android variant exposes compose.activity, which provides the window's decor view and the
     * shadow that records started activities.
     */
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Depth-first search that returns the first PlayerView in child order, or null when the
     * subtree has none.
     */
    private fun View.findPlayerView(): PlayerView? = when (this) {
        is PlayerView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findPlayerView() }
        else -> null
    }

    /** Unit 1's video page, once its subtitles have loaded. */
    private fun showUnitVideo() {
        TestBackend.server
        compose.setContent { ReGuiderTheme { UnitVideoView(unitId = "re1-u1", title = "Gardens in the Sky", onBack = {}) } }
        // The first subtitle line appearing shows that the subtitles loaded.
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText("In many cities, there is little space for plants.").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun unitVideoListsItsSubtitlesAndTappingALineSeeks() {
        showUnitVideo()

        // The second line starts at 1.5 s and the third at 3 s.
        compose.onNodeWithText("But look up: roofs can become gardens.").performClick()
        compose.waitForIdle()
        // !! fails the test if no PlayerView is in the tree or no player is attached to it.
        val player = compose.activity.window.decorView.findPlayerView()!!.player!!
        // Any position in [1500, 3000) counts, so the check only needs the seek to land inside the
        // second line's span.
        assertTrue("position ${player.currentPosition}", player.currentPosition in 1500L until 3000L)
    }

    @Test
    fun leavingFullscreenGivesTheVideoBackToTheInlinePlayer() {
        showUnitVideo()
        // The player draws on the surface whose holder it listens to.
        val inlineSurface = compose.activity.window.decorView.findPlayerView()!!.videoSurfaceView as SurfaceView
        // A lambda, so each call counts the callbacks on the inline surface's fake holder at that
        // moment.
        val surfaceListeners = { shadowOf(inlineSurface).fakeSurfaceHolder.callbacks.size }
        // The count before fullscreen is the baseline for the final check.
        val drawing = surfaceListeners()

        compose.onNodeWithContentDescription("全屏播放").performClick()
        compose.waitForIdle()
        compose.onNodeWithContentDescription("退出全屏").performClick()
        compose.waitForIdle()
        // Requiring a count above zero that matches the baseline shows the inline surface is
        // listened to again, with no listener lost or added.
        assertTrue("inline surface listeners ${surfaceListeners()} of $drawing", drawing > 0 && surfaceListeners() == drawing)
    }

    @Test
    fun bookKeyPdfDownloadsAndReachesTheRenderer() {
        TestBackend.server
        // first throws if the books list has no RE1, and !! requires that it has a key PDF.
        val key = runBlocking { AppContainer.booksRepository.getBooks() }.first { it.key == "RE1" }.keyPdf!!
        compose.setContent { ReGuiderTheme { ResourcePdfView(title = key.title, resource = key, onBack = {}) } }

        // key.pdf has one page: one drawn page item.
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("PDF page 1").fetchSemanticsNodes().isNotEmpty() }
        // Exactly one node whose description contains PDF page.
        assertEquals(1, compose.onAllNodesWithContentDescription("PDF page", substring = true).fetchSemanticsNodes().size)

        // The top bar's share button (its one unlabelled button) offers the downloaded file.
        compose.onNode(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)).performClick()
        // nextStartedActivity is the last intent the activity started, taken from Robolectric's
        // queue.
        val chooser = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("application/pdf", share.type)
        // The shared stream URI must end with key.pdf.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java).toString().endsWith("key.pdf"))
    }
}
