/*
 * Sets the shared speedMenuExpanded state to false when invoked, the collapsing counterpart of the
 * closure that sets it true.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState

internal class StartJourney2ViewStartJourney2AudioPanelClosure1x1x1x2x2x1(
    private val speedMenuExpanded: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        speedMenuExpanded.value = false
    }
}
