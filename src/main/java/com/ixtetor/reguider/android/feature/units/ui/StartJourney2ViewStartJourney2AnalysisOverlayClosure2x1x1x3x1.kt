/*
 * Moves the selection back one index from the value captured at construction, doing nothing at 0
 * so no negative index is reported.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal class StartJourney2ViewStartJourney2AnalysisOverlayClosure2x1x1x3x1(
    private val currentIndex: Int,
    private val onIndexChange: (Int) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (currentIndex > 0) {
            onIndexChange(currentIndex - 1)
        }
    }
}
