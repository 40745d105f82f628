/*
 * Polls every 250 ms until its scope is cancelled, asking the manager to sync state from the
 * player only while a current track id is set.
 */
package com.ixtetor.reguider.android.core.media

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class BookAudioPlaybackManagerStartProgressUpdatesClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            if (BookAudioPlaybackManager._uiState.value.currentTrackId != null) {
                BookAudioPlaybackManager.syncStateFromPlayer()
            }
            delay(250L)
        }
    }
}
