/*
 * Seeks the captured player to a subtitle line's start and resumes playback when invoked.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.media3.exoplayer.ExoPlayer

import com.ixtetor.reguider.android.feature.units.model.SubtitleLine

internal class SeekToSubtitle(
    private val exoPlayer: ExoPlayer,
    private val line: SubtitleLine
) : () -> Unit {
    override fun invoke() {
        // startTime is scaled by 1000 into milliseconds and truncated, so 2.75 becomes 2750.
        exoPlayer.seekTo((line.startTime * 1000).toLong())
        exoPlayer.play()
    }
}
