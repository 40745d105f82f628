/*
 * Checks that the books screen lists the catalogue, reloads when its refreshSignal parameter
 * changes, and reports the clicked Book. The signal is a Compose state read inside setContent, so
 * assigning a new string recomposes BooksScreen with a different refreshSignal. A purchase is
 * granted on the test server between the two loads, so only a reload can show the "已购买" badge.
 */
package com.ixtetor.reguider.android.feature.books.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixtetor.reguider.android.ComponentActivityRule
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.ui.ReGuiderTheme
import com.ixtetor.reguider.android.feature.books.model.Book
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BooksScreenTest {
    @get:Rule(order = 0) val activityRule = ComponentActivityRule()
    @get:Rule(order = 1) val compose = createComposeRule()

    @Test
    fun listsTheBooksAndReloadsThemWhenTheRefreshSignalChanges() {
        val server = TestBackend.server
        // Only a change of value matters here: moving from "0-0-0" to "1-0-0" is what triggers the
        // reload.
        val signal = mutableStateOf("0-0-0")
        var clicked: Book? = null
        compose.setContent {
            ReGuiderTheme { BooksScreen(refreshSignal = signal.value, onBookClick = { clicked = it }) }
        }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Reading Explorer 1").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Reading Explorer 2").assertExists()
        // Nobody is logged in yet, so no book may carry the purchased badge.
        compose.onNodeWithText("已购买").assertDoesNotExist()

        // A purchase made elsewhere shows once the signal changes (as after login or payment).
        val phone = "13500052001"
        val user = runBlocking {
            AppContainer.authRepository.sendSms(phone)
            // `!!` fails the test if the server recorded no SMS code for this phone; "d" and "n"
            // are passed as they stand.
            AppContainer.authRepository.login(phone, server.smsCode(phone)!!, "d", "n")
        }
        // The grant happens only on the server, so the composed list can show it only after it
        // fetches again.
        server.grantPurchase(user.id, "RE1")
        signal.value = "1-0-0"
        // Exactly one badge is expected, because only RE1 was granted.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("已购买").fetchSemanticsNodes().size == 1 }

        compose.onNodeWithText("Reading Explorer 1").performClick()
        // The click callback receives the whole Book; the title "Reading Explorer 1" maps to id
        // "book_re_1".
        assertEquals("book_re_1", clicked?.id)
    }
}
