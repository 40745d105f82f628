/*
 * Formats a crossword word as an answer-key line, e.g. number 3, label "APPLE" gives "3. APPLE".
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzleWord

internal object CrosswordPuzzleViewAnswerKeyLinesAnswersClosure1x1 : (CrosswordPuzzleWord) -> CharSequence {
    override fun invoke(word: CrosswordPuzzleWord): CharSequence = "${word.number}. ${word.label}"
}
