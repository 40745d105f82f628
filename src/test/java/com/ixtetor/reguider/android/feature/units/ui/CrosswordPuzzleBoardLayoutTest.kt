/*
 * Builds a CrosswordPuzzleBoardLayout from two crossing words and checks word order, the shared
 * cell, start numbers and empty cells. "garden" runs across from (1,0) and "roof" runs down from
 * (1,2), so both words use cell (1,2), whose letter is R. The final cell of "roof" is (4,2), which
 * holds F. No word covers (0,0).
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzleContent
import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzleWord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrosswordPuzzleBoardLayoutTest {
    /**
     * The clue is always "clue", and the answer's lowercase form is passed as the last argument.
     */
    private fun word(id: String, number: Int, direction: String, answer: String, row: Int, col: Int) =
        CrosswordPuzzleWord(id, number, direction, answer, "clue", row, col, answer.lowercase())

    @Test
    fun crossingWordsShareOneCellAndStartsAreNumbered() {
        val board = CrosswordPuzzleBoardLayout(
            CrosswordPuzzleContent(
                rows = 5,
                cols = 5,
                words = listOf(word("2-down", 2, "Down", "roof", 1, 2), word("1-across", 1, "ACROSS", "garden", 1, 0)),
            )
        )
        // Words are ordered by number, whatever the input order or the case of the direction text.
        assertEquals(listOf("1-across", "2-down"), board.orderedWords.map { it.id })
        val crossing = board.cell(1, 2)!!
        assertEquals("R", crossing.answer)
        assertEquals(setOf("1-across", "2-down"), crossing.wordIds.toSet())
        assertEquals(1, board.cell(1, 0)!!.number)
        assertEquals(2, crossing.number)
        // (1,3) holds garden's "D" but starts no word, so it has no number.
        assertNull(board.cell(1, 3)!!.number)
        assertEquals("F", board.cell(4, 2)!!.answer)
        assertNull(board.cell(0, 0))
    }
}
