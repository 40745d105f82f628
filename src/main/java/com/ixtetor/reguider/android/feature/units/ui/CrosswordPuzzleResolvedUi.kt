/*
 * Turns optional crossword puzzle UI texts into a complete set of non-null strings, so a screen
 * can read each text without null checks.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzleUi

/**
 * Build it through the secondary constructor when texts may be missing; a null ui yields every
 * default, and wordCount only shapes the default success message, e.g. 12 gives "You solved all 12
 * words correctly. Nice work."
 */
internal data class CrosswordPuzzleResolvedUi(
    val headerTitle: String,
    val subtitle: String,
    val boardTitle: String,
    val boardNote: String,
    val cluesTitle: String,
    val cluesHint: String,
    val answerKeyTitle: String,
    val successTitle: String,
    val successMessage: String,
    val successButton: String
) {
    // Falls back to default texts for any value the puzzle UI does not provide
    constructor(ui: CrosswordPuzzleUi?, wordCount: Int) : this(
        headerTitle = ui?.headerTitle ?: "Puzzle",
        subtitle = ui?.subtitle ?: "Tap the puzzle or any clue below to fill in the missing word.",
        boardTitle = ui?.boardTitle ?: "Puzzle",
        boardNote = ui?.boardNote ?: "Zoom and tap to type",
        cluesTitle = ui?.cluesTitle ?: "Clues",
        cluesHint = ui?.cluesHint ?: "Tap To Focus",
        answerKeyTitle = ui?.answerKeyTitle ?: "Answer Key",
        successTitle = ui?.successTitle ?: "Puzzle Complete",
        successMessage = ui?.successMessage ?: "You solved all $wordCount words correctly. Nice work.",
        successButton = ui?.successButton ?: "Done"
    )
}
