/*
 * Forwards a Float seek position to onSeek truncated toward zero, so 1234.9 becomes 1234.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal class StartJourney2ViewStartJourney2AudioPanelClosure1x1x3x1(
    private val onSeek: (Long) -> Unit,
) : (Float) -> Unit {
    override fun invoke(position: Float) {
        onSeek(position.toLong())
    }
}
