/*
 * Calls onFocusPrevious with the focused cell key captured at construction; does nothing when that
 * key is null.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal class CrosswordPuzzleViewCrosswordPuzzleBoardSectionClosure2x1x5x2x1(
    private val focusedCellKey: String?,
    private val onFocusPrevious: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val key = focusedCellKey ?: return
        onFocusPrevious(key)
    }
}
