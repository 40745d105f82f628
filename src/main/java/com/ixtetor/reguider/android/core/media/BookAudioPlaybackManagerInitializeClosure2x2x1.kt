/*
 * Maps the session's play, pause, stop, skip and seek callbacks one-to-one onto playback manager
 * calls. Only play is launched as a coroutine on the manager's scope; the others run directly on
 * the callback thread.
 */
package com.ixtetor.reguider.android.core.media

import android.support.v4.media.session.MediaSessionCompat
import kotlinx.coroutines.launch

/**
 * Forwards media session transport controls to the playback manager.
 */
class BookAudioPlaybackManagerInitializeClosure2x2x1 internal constructor() : MediaSessionCompat.Callback() {

    override fun onPlay() {
        BookAudioPlaybackManager.scope.launch { BookAudioPlaybackManager.togglePlayPause(forcePlay = true) }
    }

    override fun onPause() {
        BookAudioPlaybackManager.pausePlayback()
    }

    override fun onStop() {
        BookAudioPlaybackManager.stopPlayback()
    }

    override fun onSkipToNext() {
        BookAudioPlaybackManager.playNext()
    }

    override fun onSkipToPrevious() {
        BookAudioPlaybackManager.playPrevious()
    }

    /**
     * The position arrives in milliseconds and is handed over unchanged.
     */
    override fun onSeekTo(pos: Long) {
        BookAudioPlaybackManager.seekTo(pos)
    }
}
