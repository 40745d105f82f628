/*
 * Factory lambda that takes a Context and returns a PlayerView built by createVideoPlayerView,
 * passing it the captured ExoPlayer each time.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.content.Context

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

internal class UnitVideoViewVideoPlayerWithSubtitleListClosure3x1x1(private val exoPlayer: ExoPlayer) : (Context) -> PlayerView {
    override fun invoke(ctx: Context): PlayerView = createVideoPlayerView(ctx, exoPlayer)
}
