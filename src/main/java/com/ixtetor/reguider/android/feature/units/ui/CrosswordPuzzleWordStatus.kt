/*
 * Pairs each crossword word state with a display label and a background and foreground color,
 * offered as four ready-made presets.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.ui.graphics.Color

/**
 * As a data class, a status equals a preset only when all four fields match, so compare kind to
 * test the state alone.
 */
internal data class CrosswordPuzzleWordStatus(
    val kind: CrosswordPuzzleWordStatusKind,
    val label: String,
    val background: Color,
    val foreground: Color
) {
    /**
     * Each color is a Compose ARGB literal whose top byte is 0xFF, so every preset is fully
     * opaque.
     */
    companion object {
        val EMPTY = CrosswordPuzzleWordStatus(
            kind = CrosswordPuzzleWordStatusKind.EMPTY,
            label = "Empty",
            background = Color(0xFFF0F3F8),
            foreground = Color(0xFF8B93A7)
        )

        val PROGRESS = CrosswordPuzzleWordStatus(
            kind = CrosswordPuzzleWordStatusKind.PROGRESS,
            label = "Typing",
            background = Color(0xFFEEF3FF),
            foreground = Color(0xFF6185D8)
        )

        val CORRECT = CrosswordPuzzleWordStatus(
            kind = CrosswordPuzzleWordStatusKind.CORRECT,
            label = "Correct",
            background = Color(0xFFEDF8F1),
            foreground = Color(0xFF4BB584)
        )

        val WRONG = CrosswordPuzzleWordStatus(
            kind = CrosswordPuzzleWordStatusKind.WRONG,
            label = "Wrong",
            background = Color(0xFFFFF0EE),
            foreground = Color(0xFFE4695D)
        )
    }
}
