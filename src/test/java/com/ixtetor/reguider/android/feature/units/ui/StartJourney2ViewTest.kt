/*
 * Checks StartJourney2View with the start-journey runtime of article A of unit re1-u1, as the unit
 * content repository returns it. Each test builds that runtime with articleA, composes the view
 * with show, then drives it only through visible text and content descriptions. The flows covered
 * are the Chinese toggle, a sentence's analysis panel and stepping between sentences, section
 * questions, and section audio. The helpers scrollTo, waitFor and absent all match by substring,
 * so a fragment of a long sentence is enough to find it.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.geometry.Offset
import com.ixtetor.reguider.android.ComponentActivityRule
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.ui.ReGuiderTheme
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Runtime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartJourney2ViewTest {
    /**
     * Order 0 makes ComponentActivityRule the outer rule, so it is set up before the compose rule
     * and torn down after it.
     */
    @get:Rule(order = 0) val activityRule = ComponentActivityRule()
    @get:Rule(order = 1) val compose = createComposeRule()

    private fun articleA(): StartJourney2Runtime {
        // The value is unused: TestBackend.server is read only for what evaluating it does.
        TestBackend.server
        // runBlocking holds the test thread until the repository call returns, so the runtime
        // exists before anything is composed.
        val unit = runBlocking { AppContainer.unitContentRepository.getUnitDetail("re1-u1") }
        // first throws if no article is labelled A, and !! throws if that article has no
        // startJourney2 runtime, so a data change fails here rather than inside a view assertion.
        return unit.articles.first { it.label == "A" }.materials.startJourney2!!
    }

    /**
     * The default argument is evaluated on each call; tests that need a changed runtime pass their
     * own copy instead.
     */
    private fun show(runtime: StartJourney2Runtime = articleA()) {
        compose.setContent { ReGuiderTheme { StartJourney2View(runtime, onBack = {}) } }
    }

    private fun scrollTo(text: String) {
        // Scrolling the one scrollable container to the text first brings in a row that may not be
        // composed yet. onNode throws if there is not exactly one node with a scroll action.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))
        // The second scroll puts the matched node itself on screen, and it fails if the text was
        // never found.
        compose.onNodeWithText(text, substring = true).performScrollTo()
    }

    private fun waitFor(text: String) {
        // fetchSemanticsNodes returns an empty list instead of throwing, so this polls for up to
        // 10 000 ms until some node contains the text.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun absent(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()

    @Test
    fun sectionsAndSentencesShowWithTheChineseToggle() {
        show()
        compose.onNodeWithText("An empty roof").assertExists()
        compose.onNodeWithText("At first, many teachers doubted the plan.").assertExists()
        // With Chinese off, no node may carry the start of the Chinese translation.
        assertTrue(absent("去年春天"))
        // The "A" control is the Chinese toggle here: the translation below and the bilingual
        // heading appear only after this click.
        compose.onNodeWithText("A").performClick()
        compose.onNodeWithText("去年春天，希尔维尤学校的学生们把空荡荡的屋顶变成了一个花园。", substring = true).assertExists()
        // Exact match: with Chinese on, the heading has its Chinese title after two spaces.
        compose.onNodeWithText("The plan  计划").assertExists()
        // scrollTo doubles as an assertion, since performScrollTo fails when the text is absent.
        scrollTo("Hard work")
        scrollTo("Within a few months, the grey roof had been transformed")
    }

    @Test
    fun aSentenceOpensItsAnalysisWhoseTabsAndButtonsMoveThroughTheSentences() {
        show()
        // Tapping a sentence opens its analysis; the header names its section and its place, here
        // the second sentence of A.
        compose.onNodeWithText("At first, many teachers doubted the plan.").performClick()
        compose.onNodeWithText("SECTION A · A2").assertExists()
        compose.onNodeWithText("“起初”常提示转折：后文会出现不同的结果。").assertExists()
        compose.onNodeWithText("INSIGHT").performClick()
        compose.onNodeWithText("Not everyone believed in the idea.").assertExists()
        // Switching to INSIGHT replaces the first tab's note instead of adding to it.
        assertTrue(absent("“起初”常提示转折"))
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("SECTION A · A3").assertExists()
        compose.onNodeWithText("The roof was a hard place for plants.").assertExists()
        compose.onNodeWithText("Next").performClick()
        // Next crosses from A3, the last sentence of section A, to B1.
        compose.onNodeWithText("SECTION B · B1").assertExists()
        compose.onNodeWithText("Previous").performClick()
        compose.onNodeWithText("Previous").performClick()
        compose.onNodeWithText("Previous").performClick()
        // Three Previous taps walk back B1 → A3 → A2 → A1.
        compose.onNodeWithText("SECTION A · A1").assertExists()
        // At the first sentence Previous is disabled rather than wrapping around.
        compose.onNodeWithText("Previous").assertIsNotEnabled()
        // A segment's detail opens and closes again on its chip.
        compose.onNodeWithText("STRUCTURE").performClick()
        // The panel merges its texts into one node: scroll the chip in its own list.
        compose.onNodeWithText("时间状语", useUnmergedTree = true).performScrollTo()
        compose.onNodeWithText("时间状语").performClick()
        compose.onNodeWithText("Last spring：放在句首，交代时间").assertExists()
        compose.onNodeWithText("时间状语").performClick()
        assertTrue(absent("放在句首"))
        // A tap on the dimmed page above the panel closes it.
        compose.onRoot().performTouchInput { click(Offset(centerX, 30f)) }
        // The section header leaving the tree shows that the whole panel closed, not only the
        // detail.
        assertTrue(absent("SECTION A · A1"))
    }

    @Test
    fun answeringASectionQuestionMarksIt() {
        show()
        scrollTo("They were not sure it would work.")
        // A right option for the first section question; the feedback may come after a delay,
        // hence waitFor.
        compose.onNodeWithText("They were not sure it would work.").performClick()
        waitFor("✓ Correct!")
        scrollTo("学生们想把屋顶变成花园")
        scrollTo("The teachers closed the roof.")
        compose.onNodeWithText("The teachers closed the roof.").performClick()
        waitFor("✗ Not quite.")
        // After the wrong answer the panel must contain this hint text, since scrollTo fails when
        // it is missing.
        scrollTo("Read the last sentence of the section.")
    }

    @Test
    fun playingASectionsAudioFetchesItsUrlAndShowsThePanel() {
        show()
        // Index 0 is section A's Listen button; each section has one.
        compose.onAllNodesWithText("Listen")[0].performClick()
        waitFor("Section A")
        waitFor("Playing")
        compose.onNodeWithContentDescription("Pause").assertExists()
        // Tapping the Playing label pauses, and the button goes back to Listen with a Play icon.
        compose.onNodeWithText("Playing").performClick()
        waitFor("Listen")
        compose.onNodeWithContentDescription("Play").assertExists()
        // Speed steps from 1x to 1.5x, and 1x must then be gone from the panel.
        compose.onNodeWithText("1x").performClick()
        compose.onNodeWithText("1.5x").performClick()
        compose.onNodeWithText("1.5x").assertExists()
        assertTrue(absent("1x"))
    }

    @Test
    fun anAudioTheBackendDoesNotKnowShowsItsErrorInThePanel() {
        val runtime = articleA()
        // Index 0 is section A, and !! requires that it has audio.
        val a = runtime.sections[0]
        // Only section A's audio key changes, to one no file stands behind.
        show(runtime.copy(sections = listOf(a.copy(audio = a.audio!!.copy(key = "units/re1-u1/a/none.mp3")))))
        compose.onNodeWithText("Listen").performClick()
        // This text is the start of the NOT_FOUND message StubBackend.resourceUrl builds for an
        // unknown key.
        waitFor("资源不存在")
        // After the error the button is back to Listen rather than stuck in a playing state.
        compose.onNodeWithText("Listen").assertExists()
    }
}
