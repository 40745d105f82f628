/*
 * Does nothing when called, for places that need a no-argument callback.
 */
package com.ixtetor.reguider.android.feature.units.ui

// Empty action.
internal object StartJourney2ViewStartJourney2AnalysisOverlayPanelModifierClosure2x2 : () -> Unit {
    override operator fun invoke() {}
}
