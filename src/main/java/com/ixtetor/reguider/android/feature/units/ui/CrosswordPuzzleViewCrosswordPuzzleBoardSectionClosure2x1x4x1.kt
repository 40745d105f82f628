/*
 * Records the node's bounds in root coordinates into a shared MutableState on every layout
 * callback, replacing the previous Rect each time it is invoked.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot

internal class CrosswordPuzzleViewCrosswordPuzzleBoardSectionClosure2x1x4x1(
    private val viewportBoundsInRoot: MutableState<Rect>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        viewportBoundsInRoot.value = coordinates.boundsInRoot()
    }
}
