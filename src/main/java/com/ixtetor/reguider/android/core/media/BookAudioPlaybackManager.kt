/*
 * Singleton that plays a book's audio tracks through one ExoPlayer and mirrors playback into a
 * StateFlow for the UI and a MediaSessionCompat for system controls. updateQueue flattens book
 * units into a track queue, and currentIndex points into it. UI calls such as handleTrackTap,
 * playAll, playNext and seekTo change _uiState first and then drive the player. Player events come
 * back through playerListener and syncStateFromPlayer. Most changes end in
 * updateMediaSessionState, which rebuilds both session metadata and playback state. initialize
 * must run first: until then playTrack returns early because appContext is null, and session
 * updates are skipped.
 */
package com.ixtetor.reguider.android.core.media

import android.content.Context
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.ixtetor.reguider.android.feature.books.model.BookAudioTrack
import com.ixtetor.reguider.android.feature.books.model.BookAudioUnit
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object BookAudioPlaybackManager {
    /**
     * One entry per track, carrying the book and unit titles so session metadata can be built from
     * the queue alone.
     */
    internal data class QueueItem(
        val bookTitle: String,
        val unitTitle: String,
        val track: BookAudioTrack,
    ) {
        /**
         * Joins the non-blank unit title and track label with a bullet. For example, unit "Part 1"
         * with label "" gives "Part 1", and two blank parts give "".
         */
        val artistLine: String
            get() = listOfNotNull(unitTitle.takeIf { it.isNotBlank() }, track.label.takeIf { it.isNotBlank() })
                .joinToString(" • ")
    }

    private const val SESSION_TAG = "BookAudioSession"

    /**
     * Main.immediate runs launched blocks at once when the caller is already on the main thread.
     * SupervisorJob keeps a failing child, such as the progress or prepare job, from cancelling
     * its siblings.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Serializes concurrent initialize calls so only one player and one session get built.
     */
    private val initLock = Mutex()

    internal val _uiState = MutableStateFlow(BookAudioPlaybackState())
    val uiState: StateFlow<BookAudioPlaybackState> = _uiState.asStateFlow()

    private var queue: List<QueueItem> = emptyList()
    /**
     * Position in queue, or null when no track is selected. It is recomputed in updateQueue
     * because a rebuilt queue can shift indices.
     */
    internal var currentIndex: Int? = null

    internal var player: ExoPlayer? = null
    private var mediaSession: MediaSessionCompat? = null
    private var progressJob: Job? = null
    /**
     * The latest job launched by playTrack. It is cancelled before a new one starts and in
     * stopPlayback, so at most one is pending.
     */
    private var prepareJob: Job? = null
    private var appContext: Context? = null

    val mediaSessionToken: MediaSessionCompat.Token?
        get() = mediaSession?.sessionToken

    suspend fun initialize(context: Context) {
        initLock.withLock {
            // Returns early only when all three exist, so a repeated call after setup does
            // nothing.
            if (player != null && mediaSession != null && appContext != null) {
                return
            }

            appContext = context.applicationContext
            // The true flag passed to setAudioAttributes lets ExoPlayer handle audio focus for
            // media usage.
            player = ExoPlayer.Builder(context.applicationContext).build().apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                        .build(),
                    true,
                )
                playWhenReady = false
                addListener(playerListener)
                repeatMode = Player.REPEAT_MODE_OFF
                // Uses the rate already held in state, so a rate chosen earlier or kept through
                // stopPlayback takes effect.
                setPlaybackParameters(PlaybackParameters(_uiState.value.playbackRate))
            }

            mediaSession = MediaSessionCompat(context.applicationContext, SESSION_TAG).apply {
                setCallback(BookAudioPlaybackManagerInitializeClosure2x2x1())
                // The session stays inactive until a track is selected; updateMediaSessionState
                // switches it on.
                isActive = false
            }

            startProgressUpdates()
            updateMediaSessionState()
        }
    }

    /**
     * Builds the queue in unit order, then track order. Units with 2 and 3 tracks give indices
     * 0..4.
     */
    fun updateQueue(bookTitle: String, units: List<BookAudioUnit>) {
        queue = units.flatMap { unit ->
            unit.tracks.map { track ->
                QueueItem(
                    bookTitle = bookTitle,
                    unitTitle = unit.title,
                    track = track,
                )
            }
        }
        // Follows the selected track by id into the rebuilt queue. If it moved, currentIndex takes
        // its new position. If it vanished, playback stops entirely. With no selection, the index
        // stays null.
        val selectedTrackId = _uiState.value.currentTrackId
        val matchedIndex = selectedTrackId?.let { id ->
            queue.indexOfFirst { it.track.id == id }.takeIf { idx -> idx >= 0 }
        }

        if (selectedTrackId != null && matchedIndex == null) {
            stopPlayback()
            return
        }

        currentIndex = matchedIndex
        // Only titles are refreshed; position, duration and play flags are left as they were.
        currentQueueItem()?.let { item ->
            _uiState.value = _uiState.value.copy(
                currentTrackTitle = item.track.title,
                currentTrackLabel = item.track.label,
                currentUnitTitle = item.unitTitle,
                bookTitle = item.bookTitle,
            )
        }
        updateMediaSessionState()
    }

    /**
     * Ids not in the queue are ignored.
     */
    fun handleTrackTap(trackId: String) {
        val targetIndex = queue.indexOfFirst { it.track.id == trackId }
        if (targetIndex < 0) {
            return
        }

        val state = _uiState.value
        val player = player
        // Tapping the track that is already loaded and not preparing launches a separate job
        // instead of restarting it. Any other tap restarts from zero through playTrack.
        if (state.currentTrackId == trackId && player?.currentMediaItem != null && !state.isPreparing) {
            scope.launch(block = BookAudioPlaybackManagerHandleTrackTapClosure())
            return
        }

        playTrack(targetIndex)
    }

    fun playAll() {
        if (queue.isEmpty()) return
        playTrack(0)
    }

    /**
     * Cancels any pending prepare, empties the player and resets state to defaults. Rate and mode
     * are kept as user settings, and the service is told to stop.
     */
    fun stopPlayback() {
        val currentState = _uiState.value
        prepareJob?.cancel()
        prepareJob = null
        player?.run {
            playWhenReady = false
            stop()
            clearMediaItems()
        }
        // Cleared before the state update so session metadata resolves to no item.
        currentIndex = null
        _uiState.value = BookAudioPlaybackState(
            playbackRate = currentState.playbackRate,
            playbackMode = currentState.playbackMode,
        )
        mediaSession?.setMetadata(null)
        updateMediaSessionState()
        appContext?.let { BookAudioPlaybackService.stop(it) }
    }

    /**
     * Does nothing without a selected track or while preparing. forcePlay always resumes and never
     * pauses.
     */
    suspend fun togglePlayPause(forcePlay: Boolean = false) {
        if (_uiState.value.currentTrackId == null) {
            return
        }
        if (_uiState.value.isPreparing) {
            return
        }

        val player = player ?: return
        // When the player has no media item, the track is loaded again; handleTrackTap then goes
        // to playTrack because currentMediaItem is null.
        if (player.currentMediaItem == null) {
            handleTrackTap(_uiState.value.currentTrackId ?: return)
            return
        }

        if (forcePlay || !player.isPlaying) {
            player.playWhenReady = true
            player.play()
        } else {
            pausePlayback()
        }
        // Reads the player back after the change so flags and position match it.
        syncStateFromPlayer()
    }

    fun pausePlayback() {
        // isPlaying is set to false right away rather than waiting for onIsPlayingChanged.
        player?.pause()
        _uiState.value = _uiState.value.copy(isPlaying = false)
        updateMediaSessionState()
    }

    fun seekTo(positionMs: Long) {
        val player = player ?: return
        val state = _uiState.value
        if (state.currentTrackId == null) {
            return
        }
        // The target is clamped to [0, duration]. With duration 60000, a request for 75000 becomes
        // 60000 and -3000 becomes 0. An unknown duration normalizes to 0, so every seek lands on 0
        // until the length is known.
        val duration = normalizedDuration(player.duration)
        val target = positionMs.coerceIn(0L, duration.coerceAtLeast(0L))
        player.seekTo(target)
        _uiState.value = _uiState.value.copy(currentPositionMs = target)
        updateMediaSessionState()
    }

    fun skipBy(deltaMs: Long) {
        // Relative to the position last recorded in state; negative deltas rewind.
        seekTo(_uiState.value.currentPositionMs + deltaMs)
    }

    fun setPlaybackRate(rate: Float) {
        // Stored even before a player exists, so initialize applies it later.
        _uiState.value = _uiState.value.copy(playbackRate = rate)
        player?.setPlaybackParameters(PlaybackParameters(rate))
        updateMediaSessionState()
    }

    /**
     * Flips between the two modes and sets the matching player repeat mode. The listener's
     * auto-advance on STATE_ENDED applies only in SEQUENTIAL.
     */
    fun togglePlaybackMode() {
        val nextMode = when (_uiState.value.playbackMode) {
            BookAudioPlaybackMode.SEQUENTIAL -> BookAudioPlaybackMode.REPEAT_ONE
            BookAudioPlaybackMode.REPEAT_ONE -> BookAudioPlaybackMode.SEQUENTIAL
        }
        _uiState.value = _uiState.value.copy(playbackMode = nextMode)
        player?.repeatMode = when (nextMode) {
            BookAudioPlaybackMode.SEQUENTIAL -> Player.REPEAT_MODE_OFF
            BookAudioPlaybackMode.REPEAT_ONE -> Player.REPEAT_MODE_ONE
        }
        updateMediaSessionState()
    }

    fun playNext() {
        // No-op with no current track or at the last index.
        val nextIndex = currentIndex?.plus(1) ?: return
        if (nextIndex in queue.indices) {
            playTrack(nextIndex)
        }
    }

    fun playPrevious() {
        val index = currentIndex ?: return
        // Past the first five seconds, "previous" restarts the current track.
        if (_uiState.value.currentPositionMs > 5_000L) {
            seekTo(0L)
        } else if (index - 1 in queue.indices) {
            playTrack(index - 1)
        }
    }

    /**
     * Feeds ExoPlayer events back into _uiState and the session.
     */
    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    // Buffering is shown only while a track is selected, so buffering after a stop
                    // leaves the cleared state alone.
                    if (_uiState.value.currentTrackId != null) {
                        _uiState.value = _uiState.value.copy(isPreparing = true)
                        syncStateFromPlayer()
                    }
                }

                Player.STATE_READY -> {
                    _uiState.value = _uiState.value.copy(
                        isPreparing = false,
                        durationMs = normalizedDuration(player?.duration),
                    )
                    syncStateFromPlayer()
                }

                Player.STATE_ENDED -> {
                    // Position is pinned to the duration so progress shows as complete.
                    _uiState.value = _uiState.value.copy(
                        isPreparing = false,
                        isPlaying = false,
                        durationMs = normalizedDuration(player?.duration),
                        currentPositionMs = normalizedDuration(player?.duration),
                    )
                    updateMediaSessionState()

                    // At the last track playNext is a no-op, so playback stays ended and paused.
                    if (_uiState.value.playbackMode == BookAudioPlaybackMode.SEQUENTIAL) {
                        playNext()
                    }
                }

                else -> syncStateFromPlayer()
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Starting to play clears preparing; stopping keeps the previous preparing value.
            _uiState.value = _uiState.value.copy(
                isPlaying = isPlaying,
                isPreparing = if (isPlaying) false else _uiState.value.isPreparing,
            )
            updateMediaSessionState()
        }

        override fun onPlayerError(error: PlaybackException) {
            // currentTrackId is kept, so the session reports paused with the error held in state.
            _uiState.value = _uiState.value.copy(
                isPreparing = false,
                isPlaying = false,
                errorMessage = humanReadableError(error),
            )
            updateMediaSessionState()
        }
    }

    /**
     * Silently does nothing before initialize or for an out-of-range index. Otherwise it resets
     * state for the new track, shows it as preparing, starts the service and launches the prepare
     * job.
     */
    private fun playTrack(targetIndex: Int) {
        val queueItem = queue.getOrNull(targetIndex) ?: return
        val context = appContext ?: return

        prepareJob?.cancel()
        currentIndex = targetIndex
        _uiState.value = _uiState.value.copy(
            currentTrackId = queueItem.track.id,
            currentTrackTitle = queueItem.track.title,
            currentTrackLabel = queueItem.track.label,
            currentUnitTitle = queueItem.unitTitle,
            bookTitle = queueItem.bookTitle,
            isPreparing = true,
            isPlaying = false,
            currentPositionMs = 0L,
            durationMs = 0L,
            errorMessage = null,
        )
        // Published before the job runs so controllers show the new title at once, with duration 0
        // until STATE_READY.
        updateMediaSessionMetadata()
        updateMediaSessionState()
        BookAudioPlaybackService.ensureRunning(context)

        prepareJob = scope.launch(block = BookAudioPlaybackManagerPlayTrackClosure(queueItem, context, targetIndex))
    }

    private fun startProgressUpdates() {
        if (progressJob != null) {
            return
        }

        progressJob = scope.launch(block = BookAudioPlaybackManagerStartProgressUpdatesClosure())
    }

    internal fun syncStateFromPlayer() {
        val player = player ?: return
        if (_uiState.value.currentTrackId == null) {
            return
        }

        _uiState.value = _uiState.value.copy(
            currentTrackId = _uiState.value.currentTrackId,
            isPreparing = when {
                // READY clears preparing and BUFFERING sets it; any other player state keeps the
                // current value. The position is clamped to 0 or more.
                _uiState.value.isPreparing && player.playbackState == Player.STATE_READY -> false
                player.playbackState == Player.STATE_BUFFERING -> true
                else -> _uiState.value.isPreparing
            },
            isPlaying = player.isPlaying,
            currentPositionMs = player.currentPosition.coerceAtLeast(0L),
            durationMs = normalizedDuration(player.duration),
        )
        updateMediaSessionState()
    }

    /**
     * Metadata is null without a current item. Its duration comes from state, so it stays 0 until
     * the listener records it.
     */
    private fun updateMediaSessionMetadata() {
        val current = currentQueueItem()
        val metadata = if (current == null) {
            null
        } else {
            MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, current.track.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, current.bookTitle)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, current.artistLine)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, _uiState.value.durationMs)
                .build()
        }
        mediaSession?.setMetadata(metadata)
    }

    /**
     * Skipped until initialize has created the session. Checks run in order: no track gives NONE,
     * then preparing gives BUFFERING, then playing gives PLAYING, and otherwise PAUSED.
     */
    internal fun updateMediaSessionState() {
        val session = mediaSession ?: return
        val state = _uiState.value
        updateMediaSessionMetadata()
        val playbackState = PlaybackStateCompat.Builder()
            .setActions(buildPlaybackActions())
            .setState(
                when {
                    state.currentTrackId == null -> PlaybackStateCompat.STATE_NONE
                    state.isPreparing -> PlaybackStateCompat.STATE_BUFFERING
                    state.isPlaying -> PlaybackStateCompat.STATE_PLAYING
                    else -> PlaybackStateCompat.STATE_PAUSED
                },
                state.currentPositionMs,
                if (state.isPlaying) state.playbackRate else 0f,
                SystemClock.elapsedRealtime(),
            )
            .build()
        session.setPlaybackState(playbackState)
        session.isActive = state.currentTrackId != null
    }

    /**
     * Play, pause and stop are always offered. Seek needs a selected track, and the skip flags
     * follow the same checks as playNext and playPrevious.
     */
    private fun buildPlaybackActions(): Long {
        var actions = PlaybackStateCompat.ACTION_PLAY or
            PlaybackStateCompat.ACTION_PAUSE or
            PlaybackStateCompat.ACTION_PLAY_PAUSE or
            PlaybackStateCompat.ACTION_STOP
        if (_uiState.value.currentTrackId != null) {
            actions = actions or PlaybackStateCompat.ACTION_SEEK_TO
        }
        if (canSkipToNext()) {
            actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        }
        if (canSkipToPrevious()) {
            actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        }
        return actions
    }

    private fun canSkipToNext(): Boolean {
        val index = currentIndex ?: return false
        return index + 1 in queue.indices
    }

    private fun canSkipToPrevious(): Boolean {
        val index = currentIndex ?: return false
        // Matches playPrevious: past five seconds a restart counts as "previous", even on the
        // first track.
        return _uiState.value.currentPositionMs > 5_000L || index - 1 in queue.indices
    }

    private fun currentQueueItem(): QueueItem? {
        val index = currentIndex ?: return null
        return queue.getOrNull(index)
    }

    /**
     * Null, C.TIME_UNSET for an unknown length, and negative values all become 0.
     */
    private fun normalizedDuration(duration: Long?): Long {
        val value = duration ?: 0L
        return when {
            value == C.TIME_UNSET -> 0L
            value < 0L -> 0L
            else -> value
        }
    }

    /**
     * An IOException, direct or as the cause, gives a message asking the user to check the network
     * and retry. Otherwise the error text is appended to a load-failure message, or a generic
     * retry message is used when the text is null or blank.
     */
    internal fun humanReadableError(error: Throwable): String {
        return when {
            error is IOException || error.cause is IOException -> "音频加载失败，请检查网络后重试"
            else -> error.message?.takeIf { it.isNotBlank() }?.let { "音频加载失败：$it" } ?: "音频加载失败，请稍后重试"
        }
    }
}
