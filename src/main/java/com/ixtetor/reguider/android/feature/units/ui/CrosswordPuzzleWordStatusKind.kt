/*
 * Lists the four states a crossword word can be in.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal enum class CrosswordPuzzleWordStatusKind {
    EMPTY,
    PROGRESS,
    CORRECT,
    WRONG
}
