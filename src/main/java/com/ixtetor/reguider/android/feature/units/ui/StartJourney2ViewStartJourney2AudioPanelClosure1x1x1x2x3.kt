/*
 * Emits the dropdown's entries in a column scope: for each rate in SpeedOptions it builds a
 * DropdownMenuItem whose label is a separate composable given that speed and the current
 * playbackRate. Its click handler is a separate callable holding onRateChange, the speed and
 * speedMenuExpanded.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Rate multipliers in the order the menu lists them.
 */
private val SpeedOptions = listOf(0.8f, 1f, 1.25f, 1.5f, 2f)

/** Content of the playback speed dropdown: one item per supported speed. */
internal class StartJourney2ViewStartJourney2AudioPanelClosure1x1x1x2x3(
    private val onRateChange: (Float) -> Unit,
    private val playbackRate: Float,
    private val speedMenuExpanded: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(dropdownMenuScope: ColumnScope) {
        SpeedOptions.forEach { speed ->
            DropdownMenuItem(
                text = { StartJourney2ViewStartJourney2AudioPanelClosure1x1x1x2x3x1x1(speed, playbackRate)() },
                onClick = remember(onRateChange, speed) {
                    // Remembered by onRateChange and speed, so each item keeps one handler
                    // instance across recompositions until either key changes.
                    StartJourney2ViewStartJourney2AudioPanelClosure1x1x1x2x3x1x2x1(
                        onRateChange,
                        speed,
                        speedMenuExpanded
                    )
                },
            )
        }
    }
}
