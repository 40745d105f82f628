/*
 * Loads one queued track and starts it on the shared player: it resolves the audio key to a URL,
 * obtains a local file, builds a media item with track, book and artist metadata, and plays it.
 * After loading and in both error paths it compares the manager's currentIndex with its own index,
 * so a run superseded by a newer request leaves player and state alone. Failures clear the player,
 * publish a readable error in the UI state and refresh the media session.
 */
package com.ixtetor.reguider.android.core.media

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import com.ixtetor.reguider.android.app.AppContainer
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class BookAudioPlaybackManagerPlayTrackClosure(
    private val queueItem: BookAudioPlaybackManager.QueueItem,
    private val context: Context,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val url = AppContainer.unitContentRepository.getResourceUrl(queueItem.track.audio.key)
            // Yields a local file for the audio key, so the player below reads from disk through a
            // file Uri rather than streaming the remote URL.
            val cached = BinaryResourceCacheManager.getOrDownload(
                context = context,
                resourceKey = queueItem.track.audio.key,
                remoteUrl = url,
                preferredExtension = "mp3"
            )
            // A newer track was requested while this one was loading.
            if (BookAudioPlaybackManager.currentIndex != index) return
            // If no player exists any more, the request is dropped without touching UI state.
            val playerInstance = BookAudioPlaybackManager.player ?: return
            val mediaItem = MediaItem.Builder()
                .setMediaId(queueItem.track.id)
                .setUri(Uri.fromFile(cached))
                .setMediaMetadata(
                    MediaMetadata.Builder()
                        .setTitle(queueItem.track.title)
                        .setAlbumTitle(queueItem.bookTitle)
                        .setArtist(queueItem.artistLine)
                        .build()
                )
                .build()
            // Mode and rate are read from the current UI state at start time, so each new track
            // follows the latest settings; SEQUENTIAL plays once, REPEAT_ONE loops this item.
            playerInstance.repeatMode = when (BookAudioPlaybackManager._uiState.value.playbackMode) {
                BookAudioPlaybackMode.SEQUENTIAL -> Player.REPEAT_MODE_OFF
                BookAudioPlaybackMode.REPEAT_ONE -> Player.REPEAT_MODE_ONE
            }
            playerInstance.playbackParameters = PlaybackParameters(BookAudioPlaybackManager._uiState.value.playbackRate)
            // setMediaItem replaces whatever the player held; prepare plus playWhenReady then
            // start it once it is ready.
            playerInstance.setMediaItem(mediaItem)
            playerInstance.prepare()
            playerInstance.playWhenReady = true
            playerInstance.play()
        } catch (error: CancellationException) {
            if (BookAudioPlaybackManager.currentIndex == index) {
                BookAudioPlaybackManager._uiState.value = BookAudioPlaybackManager._uiState.value.copy(
                    isPlaying = false
                )
                BookAudioPlaybackManager.updateMediaSessionState()
            }
        } catch (error: Throwable) {
            // A stale run's failure is ignored so it cannot overwrite the state of the track now
            // loading.
            if (BookAudioPlaybackManager.currentIndex != index) return
            val playerInstance = BookAudioPlaybackManager.player
            playerInstance?.clearMediaItems()
            BookAudioPlaybackManager._uiState.value = BookAudioPlaybackManager._uiState.value.copy(
                isPlaying = false,
                isPreparing = false,
                errorMessage = BookAudioPlaybackManager.humanReadableError(error)
            )
            BookAudioPlaybackManager.updateMediaSessionState()
        }
    }
}
