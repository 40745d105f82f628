/*
 * Advances the selection by one up to entries.lastIndex: with 3 entries, index 2 stays put, and an
 * empty list (lastIndex -1) never advances.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal class StartJourney2ViewStartJourney2AnalysisOverlayClosure2x1x1x4(
    private val currentIndex: Int,
    private val entries: List<StartJourney2SentenceEntry>,
    private val onIndexChange: (Int) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (currentIndex < entries.lastIndex) {
            onIndexChange(currentIndex + 1)
        }
    }
}
