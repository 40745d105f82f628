/*
 * Tests a book's units screen: listing units and going back, a trial that opens only the first
 * unit until purchase, and a race between loading the units and refreshing the book. The first two
 * tests drive MainActivity against the backend. The third builds UnitsViewModel directly with
 * repositories suspended on CompletableDeferred values. The test then decides which answer arrives
 * first and idles the main looper after each one.
 */
package com.ixtetor.reguider.android.app

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import com.ixtetor.reguider.android.MainActivity
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.domain.repository.BooksRepository
import com.ixtetor.reguider.android.domain.repository.UnitsRepository
import com.ixtetor.reguider.android.feature.books.model.Book
import com.ixtetor.reguider.android.feature.books.model.BookAudioUnit
import com.ixtetor.reguider.android.feature.units.model.UnitListItem
import com.ixtetor.reguider.android.feature.units.ui.UnitsUiState
import com.ixtetor.reguider.android.feature.units.ui.UnitsViewModel
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UnitsScreenTest {
    @get:Rule val compose: AppRule = createAndroidComposeRule<MainActivity>()

    /**
     * True once no node shows the text. It is used inside waitUntil to wait for a label to
     * disappear.
     */
    private fun gone(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()

    @Test
    fun aBookListsItsUnitsAndBackReturnsToBooks() {
        TestBackend.server
        compose.acceptPrivacy()
        compose.openBook("Reading Explorer 1")
        // scrollTo fails if the list lacks this unit, so reaching it proves unit 2 is listed.
        compose.scrollTo("Unit 2 Night Sky")
        compose.onNodeWithText("Reading Explorer 2").assertDoesNotExist()

        compose.tap("Back")
        compose.awaitText("Reading Explorer 2")
        compose.onNodeWithText("Unit 1 Green Cities").assertDoesNotExist()
    }

    @Test
    fun theTrialOpensTheFirstUnitOnlyUntilTheBookIsPaid() {
        val server = TestBackend.server
        compose.acceptPrivacy()
        compose.logInThroughSetting("13911110701")
        compose.openBook("Reading Explorer 1")

        // On trial, tapping an article of unit 2 leaves the units list on screen instead of
        // opening the article.
        compose.scrollAndTap("Why Stars Twinkle") // unit 2 is locked
        compose.onNodeWithText("Unit 2 Night Sky").assertExists()

        compose.scrollAndTap("Gardens in the Sky")
        compose.awaitText("In many cities, there is little space for plants.")
        compose.tap("Back")

        compose.scrollAndTap("去解锁 →")
        compose.awaitText("立即解锁 →")
        // Closing the offer returns to the units list without buying anything.
        compose.onNodeWithContentDescription("Close").performClick()
        compose.awaitText("Unit 1 Green Cities")

        // Paid at the backend; the library refreshes when the app comes back to the foreground.
        server.grantPurchase(TokenManager.sessionState.value.user!!.id, "RE1")
        // Nothing on screen changes until the scenario steps through STARTED back to RESUMED.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        // Once the trial label is gone, the refreshed book counts as purchased and unit 2 opens.
        compose.waitUntil(10_000) { gone("试用中") }
        compose.scrollAndTap("Why Stars Twinkle")
        compose.awaitText("Stars seem to twinkle because of the air around Earth.")
    }

    /** The book is paid (a refresh signal) while its units still load: whichever answers first, both are kept. */
    @Test
    fun aRefreshWhileTheUnitsLoadKeepsTheUnitsAndTheRefreshedBook() {
        val book = Book("book_re_1", "RE1", "Reading Explorer 1", "", 1, null, 0, purchased = false)
        val paid = book.copy(purchased = true)
        val unit = UnitListItem("re1-u1", "re1-u1", "Unit 1 Green Cities", "", "", "")
        // Runs the same steps twice, with units answering first and then books first. Each pass
        // gets fresh deferreds and a new view model, so the passes do not share state.
        for (loadAnswersFirst in listOf(true, false)) {
            val units = CompletableDeferred<List<UnitListItem>>()
            val books = CompletableDeferred<List<Book>>()
            val viewModel = UnitsViewModel(
                object : UnitsRepository {
                    override suspend fun getUnits(bookId: String) = units.await()
                },
                object : BooksRepository {
                    override suspend fun getBooks() = books.await()
                    override suspend fun getBookAudios(bookId: String) = emptyList<BookAudioUnit>()
                },
                book
            )
            // Both refresh signals arrive while getUnits is still suspended, before either
            // deferred completes.
            viewModel.onRefreshSignal("before")
            viewModel.onRefreshSignal("paid")
            // Completing a deferred resumes the suspended repository call. Idling the main looper
            // after each one lets the view model apply that answer before the next arrives.
            val answers = listOf({ units.complete(listOf(unit)) }, { books.complete(listOf(paid)) })
            (if (loadAnswersFirst) answers else answers.reversed()).forEach { answer ->
                answer()
                shadowOf(Looper.getMainLooper()).idle()
            }
            // Either order must end with the paid book and the loaded unit, so neither answer may
            // overwrite the other.
            assertEquals("load answers first: $loadAnswersFirst", UnitsUiState(book = paid, units = listOf(unit)), viewModel.uiState.value)
        }
    }
}
