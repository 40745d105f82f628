/*
 * Renders each exercise page of unit re1-u1's article A and steps through it by clicks: writing
 * answers, the comprehension quiz, prediction, critical thinking, background videos and the
 * reading journey. Every test loads the article's materials from the test server through the unit
 * content repository, then composes one view directly with a back callback. The `backs` counter
 * records how often a page leaves, and the checks use the texts the server's content provides.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.ixtetor.reguider.android.ComponentActivityRule
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.ui.ReGuiderTheme
import com.ixtetor.reguider.android.feature.units.model.ArticleMaterials
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ArticlePagesTest {
    @get:Rule(order = 0) val activityRule = ComponentActivityRule()
    @get:Rule(order = 1) val compose = createComposeRule()

    /**
     * JUnit builds a fresh instance for each test, so this starts at 0 every time.
     */
    private var backs = 0

    /**
     * Fetches the unit detail for "re1-u1" and returns the materials of the article labelled "A";
     * `first` throws if that article is missing.
     */
    private fun articleA(): ArticleMaterials {
        TestBackend.server
        val unit = runBlocking { AppContainer.unitContentRepository.getUnitDetail("re1-u1") }
        return unit.articles.first { it.label == "A" }.materials
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun assertShown(vararg texts: String) = texts.forEach { compose.onNodeWithText(it).assertExists() }

    @Test
    fun writingSelectsAnAnswerAndCopiesTheSelection() {
        // `!!` fails the test if the article has no writing practice.
        val writing = articleA().writingPractice!!
        compose.setContent { ReGuiderTheme { WritingMindMapView(writing, onBack = {}) } }
        val answer = "The corner behind the library is empty and dusty."
        compose.onNodeWithText(answer).assertDoesNotExist()
        click("Show Answers")
        // Clicking a revealed answer selects it; Copy then puts that selection on the clipboard.
        click(answer)
        click("Copy")
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!
        assertEquals(answer, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertShown("Copied! Paste it into Write & Improve.")
        // Moves the test clock 2 500 ms ahead; the copy notice must be gone by then.
        compose.mainClock.advanceTimeBy(2_500)
        compose.onNodeWithText("Copied! Paste it into Write & Improve.").assertDoesNotExist()
        click("Hide Answers")
        compose.onNodeWithText(answer).assertDoesNotExist()
    }

    @Test
    fun quizRevealsAnAnswerInEnglishAndChinese() {
        val questions = articleA().comprehensions
        compose.setContent { ReGuiderTheme { ComprehensionQuizView(questions, onBack = { backs++ }) } }
        compose.onNodeWithText("On the roof of Hillview School.").assertDoesNotExist()
        // Every question has its own "Show Answer" button; only the first question's is pressed.
        compose.onAllNodesWithText("💡 Show Answer").onFirst().performClick()
        assertShown("On the roof of Hillview School.", "在希尔维尤学校的屋顶上。")
        click("Keep Exploring ✨")
        // "Keep Exploring ✨" leaves the quiz through onBack exactly once.
        assertEquals(1, backs)
    }

    @Test
    fun predictionWrongThenRightOptionThenFinishPage() {
        val prediction = articleA().beforeReadingPrediction!!
        compose.setContent { ReGuiderTheme { PredictionView(prediction, onBack = { backs++ }) } }
        // Continue stays disabled until an option is chosen.
        compose.onNodeWithText("Continue").assertIsNotEnabled()
        // The wrong choice still shows its explanation and enables Continue, which leads to the
        // second question.
        click("A new school kitchen")
        assertShown("It is about a garden that students built on their school roof.")
        click("Continue")
        click("Students")
        assertShown("The students at Hillview School made it.")
        click("Continue")
        // After the last question the finish page appears, and its button leaves through onBack.
        assertShown("Curiosity Unleashed!", "Read the article to check your predictions.")
        click("Back to Article")
        assertEquals(1, backs)
    }

    @Test
    fun criticalThinkingShowsAnswerThenSynthesis() {
        val exercise = articleA().criticalThinkingExercise!!
        compose.setContent { ReGuiderTheme { CriticalThinkingView(exercise, onBack = { backs++ }) } }
        compose.onAllNodesWithText("💡 Show Answer").onFirst().performClick()
        assertShown("They carried soil up the stairs and watered the earth every morning.")
        click("Got it")
        // "Got it" moves from the answer to the synthesis page.
        assertShown("Exploration Complete", "Effort → result → value", "Hard work by a small group can improve a shared space.")
        click("Back to Article")
        assertEquals(1, backs)
    }

    @Test
    fun backgroundVideosSwitchToAnotherVideo() {
        val videos = articleA().extVideos
        compose.setContent { ReGuiderTheme { BackgroundVideosView("Background", videos, onBack = {}) } }
        // The first video's description is shown without any click.
        assertShown("A short explainer about plants on city roofs.")
        click("Bees in the City")
        assertShown("Why bees visit rooftop gardens.")
        compose.onNodeWithText("A short explainer about plants on city roofs.").assertDoesNotExist()
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun readingJourneyCheckUnlocksTheNextSection() {
        val sections = articleA().readingSections
        compose.setContent { ReGuiderTheme { ReadingJourneyView(sections, onBack = {}) } }
        // The journey has a single scrollable list; onNode would fail if there were several.
        val list = compose.onNode(hasScrollAction())
        list.performScrollToNode(hasText("In small bags, up the stairs"))
        // An option of the next section stays disabled until the current section's check is
        // answered.
        compose.onNodeWithText("In small bags, up the stairs").assertIsNotEnabled()
        list.performScrollToNode(hasText("Hot, windy and stony"))
        click("Hot, windy and stony")
        // The unlock is awaited by polling for the option in an enabled state.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText("In small bags, up the stairs") and isEnabled()).fetchSemanticsNodes().isNotEmpty()
        }
        // the list scrolls to the section just unlocked
        compose.onNodeWithText("SECTION B: B").assertIsDisplayed()
    }
}
