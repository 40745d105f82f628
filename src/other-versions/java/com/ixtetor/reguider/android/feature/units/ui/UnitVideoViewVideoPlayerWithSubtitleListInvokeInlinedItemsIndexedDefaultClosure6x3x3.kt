/*
 * Draws one lazy-list subtitle row as a card, highlighted when the shared active index equals its
 * position, seeking the player on click.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

import com.ixtetor.reguider.android.feature.units.model.SubtitleLine

class UnitVideoViewVideoPlayerWithSubtitleListInvokeInlinedItemsIndexedDefaultClosure6x3x3(
    private val items: List<SubtitleLine>,
    private val showChinese: Boolean,
    private val activeIndex: MutableState<Int?>,
    private val exoPlayer: ExoPlayer
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Index must lie within items.
        val line = items[index]
        // Null highlights no row; reading the state here recomposes the row when it changes.
        val active = activeIndex.value == index
        SubtitleCard(
            line = line,
            showChinese = showChinese,
            active = active,
            onClick = SeekToSubtitle(exoPlayer, line)
        )
    }
}
