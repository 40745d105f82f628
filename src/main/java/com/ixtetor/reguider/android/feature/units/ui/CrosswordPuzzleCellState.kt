/*
 * Holds one cell's display state: its current value and the active, correct and wrong flags.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal data class CrosswordPuzzleCellState(
    val value: String,
    val isActive: Boolean,
    val isCorrect: Boolean,
    val isWrong: Boolean,
)
