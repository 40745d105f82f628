/*
 * Callback that writes each received toggle state into the captured MutableState, so anything
 * reading that state sees the latest value.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState

internal class UnitVideoViewUnitVideoViewClosure2x1x1(
    private val languageToggleState: MutableState<VideoLanguageToggleState>
) : (VideoLanguageToggleState) -> Unit {
    override fun invoke(toggleState: VideoLanguageToggleState) {
        languageToggleState.value = toggleState
    }
}
