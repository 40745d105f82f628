/*
 * Suspend lambda that toggles the playback manager between play and pause, ignoring the given
 * scope.
 */
package com.ixtetor.reguider.android.core.media

import kotlinx.coroutines.CoroutineScope

internal class BookAudioPlaybackManagerHandleTrackTapClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        BookAudioPlaybackManager.togglePlayPause()
    }
}
