/*
 * Update lambda that sets the captured ExoPlayer as the player of the PlayerView it receives.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

internal class UnitVideoViewVideoPlayerWithSubtitleListClosure3x1x2(private val exoPlayer: ExoPlayer) : (PlayerView) -> Unit {
    override fun invoke(view: PlayerView) {
        view.player = exoPlayer
    }
}
