/*
 * Checks the vocabulary screens with article A of unit re1-u1: the word list's Chinese toggle and
 * speak button, Vocabulary2View's illustrations, and CrosswordPuzzleView's marking of typed
 * answers. showWordList keeps a VocabularyPageState in remembered mutable state, and its
 * onToggleChinese callback replaces it with a copy that has showChinese flipped. That makes the
 * list recompose as the toggle is tapped. The crossword test enters every answer through the Clues
 * dialog with its local type helper.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.speech.tts.TextToSpeech
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.ixtetor.reguider.android.ComponentActivityRule
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.ui.ReGuiderTheme
import com.ixtetor.reguider.android.feature.units.model.ArticleMaterials
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class VocabularyViewsTest {
    @get:Rule(order = 0) val activityRule = ComponentActivityRule()
    @get:Rule(order = 1) val compose = createComposeRule()

    private fun articleA(): ArticleMaterials {
        TestBackend.server
        val unit = runBlocking { AppContainer.unitContentRepository.getUnitDetail("re1-u1") }
        // !! fails here if article A has no materials.
        return unit.articles.first { it.label == "A" }.materials!!
    }

    private fun showWordList(a: ArticleMaterials) = compose.setContent {
        // The state starts with the Chinese meaning hidden, which the first test checks before
        // toggling.
        var state by remember { mutableStateOf(VocabularyPageState("Vocabulary", a.words, a.bilingualPdf, a.englishOnlyPdf, a.crosswordPuzzle, false)) }
        ReGuiderTheme {
            VocabularyListView(
                state = state,
                onBack = {},
                onToggleChinese = { state = state.copy(showChinese = !state.showChinese) },
                onOpenPdf = { _, _ -> },
                onOpenPuzzle = {}
            )
        }
    }

    @Test
    fun wordListShowsAndChineseToggles() {
        showWordList(articleA())
        compose.onNodeWithText("to feel unsure whether something is true or will work").assertExists()
        compose.onNodeWithText("怀疑；不相信").assertDoesNotExist()
        // The "A" control is the toggle; it flips showChinese through onToggleChinese.
        compose.onNodeWithText("A").performClick()
        compose.onNodeWithText("怀疑；不相信").assertExists()
    }

    @Test
    fun speakingAWordReachesTextToSpeech() {
        // Registers US English with Robolectric's text-to-speech shadow, so availability checks
        // for Locale.US succeed.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US)
        showWordList(articleA())
        // onFirst takes the speak button of the first word in the list.
        compose.onAllNodesWithContentDescription("朗读单词").onFirst().performClick()
        // The test fires the recorded init listener itself with SUCCESS; the assertion after it
        // expects the first word as the last spoken text.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("doubt", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
    }

    @Test
    fun senseIllustrationRenders() {
        val content = articleA().vocabulary2!!
        compose.setContent {
            ReGuiderTheme { Vocabulary2View(content, Vocabulary2ReaderState(), onBack = {}, onOpenPdf = { _, _ -> }, onOpenPuzzle = {}) }
        }
        // Up to 30 000 ms, three times the other waits, for the first illustration to appear with
        // its description.
        compose.waitUntil(30_000) {
            compose.onAllNodesWithContentDescription("Picture card for the word doubt").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun crosswordMarksWordsAndCelebratesTheLast() {
        val puzzle = articleA().crosswordPuzzle!!
        compose.setContent { ReGuiderTheme { CrosswordPuzzleView(puzzle, onBack = {}) } }
        // Limits matches to nodes inside a dialog, so a clue in the Clues dialog is not confused
        // with the same text elsewhere.
        fun inClueList(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))
        fun type(clue: String, letters: String) {
            compose.onNodeWithText("Clues").performScrollTo().performClick()
            // Scrolls the dialog's own list to the clue, since it may not be composed yet.
            compose.onNode(hasScrollToNodeAction() and hasAnyAncestor(isDialog())).performScrollToNode(hasText(clue))
            inClueList(clue).performClick()
            compose.waitForIdle()
            // onNode needs exactly one text field; the letters go into it after the clue was
            // picked.
            compose.onNode(hasSetTextAction()).performTextInput(letters)
        }

        type("A place where flowers and vegetables grow", "GARDEN")
        // POUX is a deliberately wrong answer, so marking can be checked.
        type("To make water flow out of a can", "POUX")
        compose.onNodeWithText("Clues").performScrollTo().performClick()
        inClueList("GARDEN").assertExists()
        // After GARDEN and POUX the dialog holds exactly one Correct mark and one Wrong mark.
        compose.onAllNodes(hasText("Correct") and hasAnyAncestor(isDialog())).assertCountEquals(1)
        compose.onAllNodes(hasText("Wrong") and hasAnyAncestor(isDialog())).assertCountEquals(1)
        inClueList("Close").performClick()

        type("To make water flow out of a can", "POUR")
        type("The top of a building", "OOF")
        // No celebration while a clue is still unsolved.
        compose.onNodeWithText("Well done!").assertDoesNotExist()
        type("Another word for soil", "ARTH")
        // Well done! appears once the last clue is answered.
        compose.onNodeWithText("Well done!").assertExists()
    }
}
