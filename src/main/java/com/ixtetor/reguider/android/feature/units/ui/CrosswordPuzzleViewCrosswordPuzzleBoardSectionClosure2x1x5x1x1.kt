/*
 * Forwards typed text with the focused cell's key to onCommitInput; with no focused cell, the text
 * is dropped.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal class CrosswordPuzzleViewCrosswordPuzzleBoardSectionClosure2x1x5x1x1(
    private val focusedCellKey: String?,
    private val onCommitInput: (String, String) -> Unit,
) : (String) -> Unit {
    override fun invoke(value: String) {
        val key = focusedCellKey ?: return
        onCommitInput(key, value)
    }
}
