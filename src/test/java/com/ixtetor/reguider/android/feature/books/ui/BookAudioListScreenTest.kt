/*
 * Checks that tapping a track in the book's audio list makes the player bar show that track's unit
 * and article label, and that the bar follows each later tap. The book comes from the repository
 * backed by the test server; the screen is then composed and driven by clicks. After each click
 * the test polls for the expected bar text.
 */
package com.ixtetor.reguider.android.feature.books.ui

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixtetor.reguider.android.ComponentActivityRule
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.ui.ReGuiderTheme
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookAudioListScreenTest {
    @get:Rule(order = 0) val activityRule = ComponentActivityRule()
    @get:Rule(order = 1) val compose = createComposeRule()

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun tappingATrackPlaysItAndThePlayerBarFollows() {
        // The value is discarded; the line only touches the property, as the other tests do before
        // using AppContainer.
        TestBackend.server
        // `first` throws if no book has key "RE1", which fails the test before any UI is shown.
        val book = runBlocking { AppContainer.booksRepository.getBooks() }.first { it.key == "RE1" }
        compose.setContent { ReGuiderTheme { BookAudioListScreen(book = book, onBack = {}) } }
        // Polls the semantics tree for up to 10 000 ms until the track list has loaded.
        waitForText("City Bees")

        // The bar names the current track's unit and label (the list shows them apart).
        compose.onNodeWithText("City Bees").performClick()
        // "City Bees" belongs to label B, so the bar reads "Unit 1 Green Cities • B"; the next tap
        // switches it to label A.
        waitForText("Unit 1 Green Cities • B")
        compose.onNodeWithText("The Garden on the Roof").performClick()
        waitForText("Unit 1 Green Cities • A")
    }
}
