package com.ixtetor.reguider.android.feature.units.ui

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.ui.PlayerView
import com.ixtetor.reguider.android.ComponentActivityRule
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.ui.ReGuiderTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnitMediaViewsTest {
    @get:Rule(order = 0) val activityRule = ComponentActivityRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>()

    private fun View.findPlayerView(): PlayerView? = when (this) {
        is PlayerView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findPlayerView() }
        else -> null
    }

    private fun texts(): List<String> =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    @Test
    fun unitVideoListsItsSubtitlesAndTappingALineSeeks() {
        TestBackend.server
        compose.setContent { ReGuiderTheme { UnitVideoView(unitId = "re1-u1", title = "Gardens in the Sky", onBack = {}) } }
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText("In many cities, there is little space for plants.").fetchSemanticsNodes().isNotEmpty()
        }

        // The second line starts at 1.5 s and the third at 3 s.
        compose.onNodeWithText("But look up: roofs can become gardens.").performClick()
        compose.waitForIdle()
        val player = compose.activity.window.decorView.findPlayerView()!!.player!!
        assertTrue("position ${player.currentPosition}", player.currentPosition in 1500L until 3000L)
    }

    @Test
    fun bookKeyPdfDownloadsAndReachesTheRenderer() {
        TestBackend.server
        val key = runBlocking { AppContainer.booksRepository.getBooks() }.first { it.key == "RE1" }.keyPdf!!
        compose.setContent { ReGuiderTheme { ResourcePdfView(title = key.title, resource = key, onBack = {}) } }

        // Robolectric's ParcelFileDescriptor cannot open the file on JDK 17 without --add-opens java.base/java.io,
        // so the renderer shows its own error; where it can run, the first page is drawn.
        val topBar = listOf("Back", key.title, "正在准备 PDF...")
        compose.waitUntil(10_000) {
            compose.onAllNodesWithContentDescription("PDF page 1").fetchSemanticsNodes().isNotEmpty() ||
                (texts() - topBar).isNotEmpty()
        }
        assertFalse("the download failed: ${texts()}", "重试" in texts())
    }
}
