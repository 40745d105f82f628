/*
 * Immutable snapshot of book audio playback: the current track and its titles, preparing and
 * playing flags, position, duration, rate, mode and any error.
 */
package com.ixtetor.reguider.android.core.media

data class BookAudioPlaybackState(
    val currentTrackId: String? = null,
    val currentTrackTitle: String? = null,
    val currentTrackLabel: String? = null,
    val currentUnitTitle: String? = null,
    val bookTitle: String? = null,
    val isPreparing: Boolean = false,
    val isPlaying: Boolean = false,
    val currentPositionMs: Long = 0L,
    val durationMs: Long = 0L,
    val playbackRate: Float = 1.25f,
    val playbackMode: BookAudioPlaybackMode = BookAudioPlaybackMode.SEQUENTIAL,
    val errorMessage: String? = null,
) {
    /**
     * Seeking needs a loaded track and a positive duration, so the default of zero disables it.
     */
    val canSeek: Boolean
        get() = currentTrackId != null && durationMs > 0L
}
