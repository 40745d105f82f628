/*
 * Checks UnitArticleView's hub of cards for articles A and B of unit re1-u1 and article A of
 * re1-u2. openAndReturn taps a card, waits for a text that only its page shows, checks that a hub
 * marker text is gone, then uses the page's back control and waits for the hub again. The backs
 * counter records calls of the hub's own onBack, so it shows whether page backs stay inside the
 * view.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixtetor.reguider.android.ComponentActivityRule
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.core.ui.ReGuiderTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Tall enough for the whole hub to be composed without scrolling.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class UnitArticleViewTest {
    @get:Rule(order = 0) val activityRule = ComponentActivityRule()
    @get:Rule(order = 1) val compose = createComposeRule()

    /**
     * Incremented only by UnitArticleView's onBack; a page's back control must not reach it.
     */
    private var backs = 0

    private fun show(unitId: String, label: String) {
        // Read only for the side effect of evaluating TestBackend.server, since the value is
        // unused.
        TestBackend.server
        compose.setContent {
            ReGuiderTheme { UnitArticleView(SelectedArticleTarget(unitId, "Article $label", label), onBack = { backs++ }) }
        }
    }

    /**
     * Unlike StartJourney2ViewTest, this matches the whole text, not a substring.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /** Taps [card], waits for [pageText] with the hub gone, then goes back through the page's one back control. */
    private fun openAndReturn(card: String, pageText: String, hubText: String) {
        compose.onNodeWithText(card).performClick()
        waitFor(pageText)
        compose.onNodeWithText(hubText).assertDoesNotExist()
        // Accepting either text or content description covers text buttons and icon buttons.
        // onNode still requires exactly one match.
        compose.onNode(hasText("Back") or hasContentDescription("Back")).performClick()
        waitFor(hubText)
    }

    @Test
    fun articleAShowsEveryCardAndEachOpensItsPageAndComesBack() {
        show("re1-u1", "A")
        waitFor("TEACHING RESOURCES")
        listOf(
            "Vocabulary" to "Not sure it will work", // Vocabulary2View: a sense's illustration caption
            "Prediction" to "Look at the title. What do you think the article is about?",
            "Start Journey" to "Listen", // StartJourney2View's section audio
            "Background" to "A short explainer about plants on city roofs.",
            "Reading Skills" to "SKILL GOAL", // ReadingSkills2View
            "Quiz" to "Where did the students make their garden?",
            "Critical Thinking" to "Was it worth the hard work to build the garden?",
            "Writing" to "Show Answers",
            "Lesson Slides" to "Lesson Slides", // ResourcePdfView's title
            "Reading Guide" to "Reading Guide",
            "Demo Video" to "Today we read about a garden on a school roof.", // a subtitle line of the demo
        ).forEach { (card, page) -> openAndReturn(card, page, hubText = "TEACHING RESOURCES") }
        // Eleven page round trips and still zero: every page back returned to the hub without
        // calling onBack.
        assertEquals(0, backs)
        compose.onNodeWithText("Back").performClick()
        // Only the hub's own Back reaches onBack, exactly once.
        assertEquals(1, backs)
    }

    @Test
    fun articleBShowsOnlyItsCardsAndOpensTheFirstVersionPages() {
        show("re1-u1", "B")
        // Article B has no TEACHING RESOURCES heading, so Quiz serves as the hub marker here.
        waitFor("Quiz")
        listOf("Prediction", "Background", "Critical Thinking", "Writing", "TEACHING RESOURCES")
            .forEach { compose.onNodeWithText(it).assertDoesNotExist() }
        // no vocabulary2 → VocabularyListView; no startJourney2 → ReadingJourneyView; no readingSkills2 → ReadingSkillsView
        openAndReturn("Vocabulary", "a small platform on the outside wall of a building", hubText = "Quiz")
        // The expected text is a section heading that only the older reading-journey page shows.
        openAndReturn("Start Journey", "SECTION A: A", hubText = "Quiz")
        openAndReturn("Reading Skills", "Scanning for details", hubText = "Quiz")
    }

    @Test
    fun teachingCardWithoutItsFileShowsComingSoon() {
        // The test waits for TEACHING RESOURCES, so the block is shown even though it has only a
        // reading guide.
        show("re1-u2", "A") // its teaching block has only a reading guide
        waitFor("TEACHING RESOURCES")
        compose.onNodeWithText("Lesson Slides").performClick()
        // A card whose file is missing opens a coming-soon dialog instead of a page.
        compose.onNodeWithText("该功能即将上线，敬请期待。").assertExists()
        compose.onNodeWithText("知道了").performClick()
        compose.onNodeWithText("该功能即将上线，敬请期待。").assertDoesNotExist()
        // Dismissing the dialog leaves the hub in place.
        compose.onNodeWithText("TEACHING RESOURCES").assertExists()
    }
}
