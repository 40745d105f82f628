/*
 * Fills a lazy clue list with an across section, then a down section, each built from
 * board.orderedWords filtered by case-insensitive direction. Each section has one header item plus
 * one item per word keyed by word id, and a direction with no words emits nothing.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.remember

import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzleWord

internal class CrosswordPuzzleViewCrosswordPuzzleClueListDialogClosure1x1x1x2(
    private val board: CrosswordPuzzleBoardLayout,
    private val cellValues: Map<String, String>,
    private val activeWordId: String?,
    private val onSelectWord: (CrosswordPuzzleWord) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        listOf("across", "down").forEach { direction ->
            val words = board.orderedWords.filter { word ->
                word.direction.equals(direction, ignoreCase = true)
            }
            // Skipping empty directions avoids a header with no clues; for example, a board with
            // only across words shows one section.
            if (words.isNotEmpty()) {
                lazyColumn.item(key = "section-$direction") {
                    CrosswordClueSectionHeader(title = clueDirectionTitle(direction))
                }
                lazyColumn.items(
                    count = words.size,
                    key = { index -> words[index].id },
                ) { index ->
                    val word = words[index]
                    // Status and attempt text are computed from board and the cellValues passed in
                    // at construction each time this item composes.
                    val status = wordStatus(board, cellValues, word.id)
                    // remember keeps one click lambda per onSelectWord and word pair, so
                    // recomposition does not hand the item a new lambda.
                    CrosswordClueItem(
                        word = word,
                        clueText = formattedClueText(word.clue),
                        status = status,
                        isSelected = activeWordId == word.id,
                        isCompact = false,
                        attemptText = wordAttemptText(board, cellValues, word.id),
                        onClick = remember(onSelectWord, word) { { onSelectWord(word) } },
                    )
                }
            }
        }
    }
}
