/*
 * Calls onSkip with the fixed positive offset 15000, the opposite of the -15000 skip.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal class StartJourney2ViewStartJourney2AudioPanelClosure1x1x5x3x1(
    private val onSkip: (Long) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onSkip(15000L)
    }
}
