package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import com.ixtetor.reguider.android.ComponentActivityRule
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.ui.ReGuiderTheme
import com.ixtetor.reguider.android.feature.units.model.ArticleMaterials
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class ReadingSkillsViewTest {
    @get:Rule(order = 0) val activityRule = ComponentActivityRule()
    @get:Rule(order = 1) val compose = createComposeRule()

    /**
     * Set only by the views' back callbacks and checked by the tests that leave a view.
     */
    private var backCalled = false

    /**
     * Loads the materials of article "A" of unit "re1-u1" from the test server; `first` throws if
     * that article is missing.
     */
    private fun articleA(): ArticleMaterials {
        TestBackend.server
        val unit = runBlocking { AppContainer.unitContentRepository.getUnitDetail("re1-u1") }
        return unit.articles.first { it.label == "A" }.materials
    }

    /**
     * `!!` fails the test if the article has no second reading skills runtime.
     */
    private fun showSkills2() {
        val runtime = articleA().readingSkills2!!
        compose.setContent { ReGuiderTheme { ReadingSkills2View(runtime, onBack = { backCalled = true }) } }
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun shown(text: String) = compose.onNodeWithText(text).assertExists()

    @Test
    fun startReadAndFindOpensTheFirstTask() {
        showSkills2()
        shown("SKILL GOAL")
        click("Start Read & Find")
        shown("Tap the words that show the early stage.")
    }

    @Test
    fun tappingTheTargetPhraseMarksItFoundAndAnyOtherWordIsWrong() {
        showSkills2()
        click("Start Read & Find")
        // A substring match finds the paragraph node, whose text is far longer than this opening.
        val paragraph = compose.onNodeWithText("At first, many teachers", substring = true)
        val layouts = mutableListOf<TextLayoutResult>()
        // The GetTextLayoutResult action fills the list with the paragraph's text layout, which
        // gives a position for each character offset.
        paragraph.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        val text = layouts[0].layoutInput.text.text
        // Taps the centre of the bounding box of the character at the given offset.
        fun tap(offset: Int) = paragraph.performTouchInput { click(layouts[0].getBoundingBox(offset).center) }

        // indexOf("teachers") + 2 lands inside "teachers", which is not the target phrase, so the
        // tap counts as wrong and Continue stays hidden.
        tap(text.indexOf("teachers") + 2)
        shown("Not quite. Look for a time phrase near the teachers.")
        compose.onNodeWithText("Continue").assertDoesNotExist()

        // indexOf("At first") + 4 lands on the "i" of "first", inside the target phrase.
        tap(text.indexOf("At first") + 4)
        shown("Found it!")
        shown("Yes. At first introduces the teachers' early reaction.")
        click("Continue")
        shown("Tap the words that show when the result came.")
    }

    @Test
    fun aWrongOptionShowsItsFeedbackAndTheRightOneUnlocksContinue() {
        showSkills2()
        // "Apply" jumps straight to the multiple-choice stage without going through Read & Find.
        click("Apply")
        shown("What happened first?")
        click("Bees visited the roof.")
        // A wrong option shows its own hint, not a generic message.
        shown("Look for At first in paragraph 1.")
        compose.onNodeWithText("Continue").assertDoesNotExist()
        click("The teachers doubted the plan.")
        shown("Correct: At first signals the early stage.")
        click("Continue")
        shown("How long did the change take?")
    }

    @Test
    fun theReviewStageShowsTheSummaryAndBackLeaves() {
        showSkills2()
        // "Review" jumps straight to the summary stage.
        click("Review")
        shown("Follow time words to order events.")
        shown("COMMON MISTAKE")
        click("Back")
        assertTrue(backCalled)
    }

    @Test
    fun firstVersionGoesFromConceptThroughTheTasksToTheCelebration() {
        // The first version checks typed answers in a single text field; `!!` fails if the article
        // has none.
        val practice = articleA().readingSkills!!
        compose.setContent { ReGuiderTheme { ReadingSkillsView(practice, onBack = { backCalled = true }) } }
        compose.onNodeWithText("Look for signal words", substring = true).assertExists()
        click("Start Practice")
        shown("Find the word that shows how the teachers felt at first.")
        // "plan" is rejected and "doubted" is accepted, so the answer check compares the typed
        // word, not just whether something was typed.
        compose.onNode(hasSetTextAction()).performTextReplacement("plan")
        click("Check")
        shown("Not quite, try again.")
        compose.onNode(hasSetTextAction()).performTextReplacement("doubted")
        click("Check")
        shown("Right: the teachers doubted the plan.")
        click("Next")
        // The second task is answered with "transformed", and Finish leads to the celebration
        // page.
        compose.onNode(hasSetTextAction()).performTextReplacement("transformed")
        click("Check")
        click("Finish")
        shown("Well done!")
        click("Back to Article")
        assertTrue(backCalled)
    }
}
