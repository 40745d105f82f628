/*
 * Stores each reported IntSize into the shared MutableState, so composables reading it recompose
 * with the latest viewport size.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class CrosswordPuzzleViewCrosswordPuzzleBoardSectionClosure2x1x3x1(
    private val viewportSize: MutableState<IntSize>,
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        viewportSize.value = size
    }
}
