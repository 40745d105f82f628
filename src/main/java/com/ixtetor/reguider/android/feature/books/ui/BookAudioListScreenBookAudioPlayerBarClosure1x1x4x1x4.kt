package com.ixtetor.reguider.android.feature.books.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * The items of the player bar's playback speed menu, one per speed option.
 */
internal class BookAudioListScreenBookAudioPlayerBarClosure1x1x4x1x4(
    private val speedOptions: List<Float>,
    private val onSetPlaybackRate: (Float) -> Unit,
    private val showSpeedMenu: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(dropdownMenu: ColumnScope) {
        // Items follow list order; an empty list gives an empty menu and duplicate speeds give
        // duplicate items.
        for (speed in speedOptions) {
            // Each pass remembers by position, so keying on speed rebuilds the handler if the list
            // reorders.
            DropdownMenuItem(
                text = { BookAudioListScreenBookAudioPlayerBarClosure1x1x4x1x4x1x1(speed)() },
                // Click handler is kept across recompositions while its inputs stay the same
                onClick = remember(onSetPlaybackRate, speed, showSpeedMenu) {
                    BookAudioListScreenBookAudioPlayerBarClosure1x1x4x1x4x1x2x1(onSetPlaybackRate, speed, showSpeedMenu)
                },
            )
        }
    }
}
