/*
 * Wraps onDismissInput as a no-argument callback, calling it once per invocation.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal class CrosswordPuzzleViewCrosswordPuzzleBoardSectionClosure2x1x5x3x1x1x1(
    private val onDismissInput: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onDismissInput()
    }
}
