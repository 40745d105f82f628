/*
 * Builds every board square from the puzzle's words by walking each answer letter by letter from
 * its start cell. Squares shared by crossing words are merged into one. Lookups go by word id, by
 * row and column, or by a string key that must match key().
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzleContent
import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzleWord
import java.util.Locale

internal class CrosswordPuzzleBoardLayout(puzzle: CrosswordPuzzleContent) {
    val rows = puzzle.rows
    val cols = puzzle.cols
    val orderedWords = puzzle.words.sortedBy { it.number }
    private val wordsById = puzzle.words.associateBy { it.id }
    private val cellsByKey: Map<String, CrosswordPuzzleBoardCell>

    init {
        val map = linkedMapOf<String, CrosswordPuzzleBoardCell>()
        puzzle.words.forEach { word ->
            val normalizedDirection = word.direction.lowercase(Locale.ROOT)
            val normalizedAnswer = word.answer.uppercase(Locale.ROOT)
            normalizedAnswer.forEachIndexed { index, letter ->
                val row = word.row + if (normalizedDirection == "down") index else 0
                val col = word.col + if (normalizedDirection == "across") index else 0
                val key = key(row, col)
                val existing = map[key]
                // A shared square keeps the letter of the first word to reach it, and later words
                // only add their id once.
                if (existing == null) {
                    map[key] = CrosswordPuzzleBoardCell(
                        key = key,
                        row = row,
                        col = col,
                        answer = letter.toString(),
                        wordIds = mutableListOf(word.id),
                        number = if (index == 0) word.number else null,
                    )
                } else {
                    if (word.id !in existing.wordIds) existing.wordIds += word.id
                    // The number is set only if none is there yet, so the first word starting on
                    // this square keeps its number.
                    if (existing.number == null && index == 0) existing.number = word.number
                }
            }
        }
        cellsByKey = map
    }

    fun word(id: String): CrosswordPuzzleWord? = wordsById[id]

    fun cell(row: Int, col: Int): CrosswordPuzzleBoardCell? = cellsByKey[key(row, col)]

    fun cell(key: String): CrosswordPuzzleBoardCell? = cellsByKey[key]

    companion object {
        /**
         * Joins row and column with a hyphen, so key(2, 3) gives "2-3", which cell(key) also
         * expects.
         */
        fun key(row: Int, col: Int): String = "$row-$col"
    }
}
