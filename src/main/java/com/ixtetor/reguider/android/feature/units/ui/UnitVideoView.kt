/*
 * Plays a unit's guide video with a scrolling, tappable subtitle list under it. UnitVideoView
 * loads the unit through UnitLoaderView and hands a video resource to VideoWithSubtitle.
 * VideoWithSubtitle picks a per-resource view model and shows a loading, error or player screen.
 * VideoPlayerWithSubtitleList builds an ExoPlayer that reads through VideoCacheManager's cache,
 * polls its position to highlight and scroll to the current line, and can move playback into a
 * full-screen dialog. Subtitle-language state is reported upward by callback so the top bar can
 * show the toggle, and each player is released when its composition ends.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.content.Context
import android.view.View
import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloseFullscreen
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.media.VideoCacheManager
import com.ixtetor.reguider.android.feature.units.model.ResourceFile
import com.ixtetor.reguider.android.feature.units.model.ResourceFileType
import com.ixtetor.reguider.android.feature.units.model.SubtitleLine
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Milliseconds to wait after playback starts before hiding the controls; the hide only happens if
 * the player is still playing by then.
 */
private const val VIDEO_CONTROLLER_HIDE_AFTER_PLAY_MS = 450L
/**
 * Passed to PlayerView.controllerShowTimeoutMs, so the controls auto-hide 1.5 s after they are
 * shown.
 */
private const val VIDEO_CONTROLLER_SHOW_TIMEOUT_MS = 1500

/**
 * The top-bar language toggle appears only after the child video view reports that subtitles
 * exist. The same callback it reports through also resets that state when the video leaves.
 */
@Composable
fun UnitVideoView(
    unitId: String,
    title: String,
    modifier: Modifier = Modifier,
    onBack: () -> Unit
) {
    // Keyed on unitId, so switching units starts again from the no-argument default state until
    // the new video view reports its own state.
    var languageToggleState by remember(unitId) {
        mutableStateOf(VideoLanguageToggleState())
    }

    UnitLoaderView(
        unitId = unitId,
        title = title,
        modifier = modifier,
        onBack = onBack,
        trailingAction = {
            if (languageToggleState.hasSubtitles) {
                // onToggleChinese is the lambda VideoWithSubtitle put into the reported state, so
                // tapping here calls that video's view model.
                VideoLanguageToggleButton(
                    showChinese = languageToggleState.showChinese,
                    onToggleChinese = languageToggleState.onToggleChinese
                )
            }
        }
    ) { unit ->
        val video = unit.video
        // Only a resource typed VIDEO is played. A null video or any other type falls through to
        // the placeholder.
        if (video != null && video.type == ResourceFileType.VIDEO) {
            // The inline toggle is turned off because the toggle is hoisted into the top bar
            // through onLanguageToggleStateChange.
            VideoWithSubtitle(
                resource = video,
                showInlineLanguageToggle = false,
                onLanguageToggleStateChange = { state -> languageToggleState = state }
            )
        } else {
            EmptyVideoView()
        }
    }
}

@Composable
private fun EmptyVideoView() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = Icons.Default.VideoLibrary,
            contentDescription = null,
            modifier = Modifier.size(52.dp),
            tint = Color(0xFF8E8E93)
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(text = "本单元暂无导读视频", style = MaterialTheme.typography.titleMedium)
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = "请尝试阅读文章或查看其他学习材料",
            color = Color(0xFF6D6D72),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Shows a spinner while nothing playable exists yet, an error with retry if loading failed, and
 * otherwise the player. Optionally it reports the subtitle toggle state to a caller.
 */
@Composable
fun VideoWithSubtitle(
    resource: ResourceFile,
    showTitle: Boolean = true,
    modifier: Modifier = Modifier,
    showInlineLanguageToggle: Boolean = true,
    onLanguageToggleStateChange: ((VideoLanguageToggleState) -> Unit)? = null
) {
    // The key holds one view model per resource key within the current ViewModelStoreOwner. The
    // factory runs only when no model exists for that key, so a later resource object with the
    // same key reuses the existing model.
    val viewModel: VideoWithSubtitleViewModel = viewModel(
        key = "video-${resource.key}",
        factory = VideoWithSubtitleViewModelFactory(
            resource = resource,
            unitContentRepository = AppContainer.unitContentRepository
        )
    )
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Remembered per view model so the reported onToggleChinese keeps one identity across
    // recompositions.
    val onToggleChinese = remember(viewModel) { { viewModel.toggleChinese() } }

    // Relaunches only when the resource, the presence of subtitles or the language flag changes.
    // New subtitle contents that stay non-empty therefore do not send a new report.
    LaunchedEffect(
        resource.key,
        uiState.subtitles.isNotEmpty(),
        uiState.showChinese
    ) {
        onLanguageToggleStateChange?.invoke(
            VideoLanguageToggleState(
                hasSubtitles = uiState.subtitles.isNotEmpty(),
                showChinese = uiState.showChinese,
                onToggleChinese = onToggleChinese
            )
        )
    }

    // When this video leaves composition or its key changes, the parent is reset to the default
    // state so the top bar stops offering a toggle for a video that is gone.
    DisposableEffect(resource.key) {
        onDispose {
            onLanguageToggleStateChange?.invoke(VideoLanguageToggleState())
        }
    }

    // The spinner replaces the screen only while no URL is known. A reload while a URL exists
    // keeps the player on screen.
    if (uiState.isLoading && uiState.videoUrl == null) {
        Column(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator()
            Spacer(modifier = Modifier.height(12.dp))
            Text(text = "正在加载视频资源...", style = MaterialTheme.typography.bodyMedium)
        }
        return
    }

    // Likewise, an error only takes over when there is no URL to play. Retry calls load() on the
    // same view model.
    if (uiState.errorMessage != null && uiState.videoUrl == null) {
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                imageVector = Icons.Default.ErrorOutline,
                contentDescription = null,
                modifier = Modifier.size(34.dp),
                tint = Color(0xFFFF9500)
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = uiState.errorMessage ?: "视频加载失败",
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(modifier = Modifier.height(12.dp))
            Button(onClick = { viewModel.load() }) {
                Text("重试")
            }
        }
        return
    }

    // If the state is neither loading nor failed and still has no URL, nothing is drawn.
    val resolvedVideoUrl = uiState.videoUrl ?: return
    VideoPlayerWithSubtitleList(
        videoUrl = resolvedVideoUrl,
        cacheKey = resource.key,
        resourceTitle = resource.title,
        subtitles = uiState.subtitles,
        showChinese = uiState.showChinese,
        onToggleChinese = viewModel::toggleChinese,
        showTitle = showTitle,
        showInlineLanguageToggle = showInlineLanguageToggle,
        modifier = modifier
    )
}

/**
 * The player is built once per URL and cache key pair. Playback position drives activeIndex, which
 * highlights a card and scrolls the list, and tapping a card seeks the player.
 */
@Composable
private fun VideoPlayerWithSubtitleList(
    videoUrl: String,
    cacheKey: String,
    resourceTitle: String,
    subtitles: List<SubtitleLine>,
    showChinese: Boolean,
    onToggleChinese: () -> Unit,
    showTitle: Boolean,
    showInlineLanguageToggle: Boolean,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // The full-screen flag is not keyed, so it survives a change of URL.
    var isFullScreen by remember { mutableStateOf(false) }
    // A new player is created whenever videoUrl or cacheKey changes. setCustomCacheKey makes
    // Media3's cache index the data by the resource key rather than the URL, so the same resource
    // maps to the same cache entry even if its URL differs.
    val exoPlayer = remember(videoUrl, cacheKey) {
        // Paired with the "on-dispose" snapshot so cache contents can be compared before playback
        // and after the player is released.
        VideoCacheManager.logCacheSnapshot(
            context = context,
            cacheKey = cacheKey,
            stage = "before-player-init"
        )
        val dataSourceFactory = VideoCacheManager.buildCacheDataSourceFactory(context)
        val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)

        ExoPlayer.Builder(context)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
            .apply {
                // The true flag lets ExoPlayer request and respond to audio focus itself.
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                        .build(),
                    true
                )
                volume = 1f
                setMediaItem(
                    MediaItem.Builder()
                        .setUri(videoUrl)
                        .setCustomCacheKey(cacheKey)
                        .build()
                )
                // prepare() starts buffering, but playWhenReady false keeps the video paused until
                // the user presses play or taps a subtitle.
                prepare()
                playWhenReady = false
            }
    }

    // Keyed on the player, so a replaced player is stopped, cleared and released. After release it
    // must not be used again.
    DisposableEffect(exoPlayer) {
        onDispose {
            VideoCacheManager.logCacheSnapshot(
                context = context,
                cacheKey = cacheKey,
                stage = "on-dispose"
            )
            exoPlayer.stop()
            exoPlayer.clearMediaItems()
            exoPlayer.release()
        }
    }

    // While full screen, a second PlayerView in the dialog shows the same player. The inline
    // view's update sets its own player to null, so only one view renders the video at a time.
    if (isFullScreen) {
        // usePlatformDefaultWidth false lets the dialog fill the screen. Back or outside dismissal
        // also leaves full screen.
        Dialog(
            onDismissRequest = { isFullScreen = false },
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = false
            )
        ) {
            Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
                // A fresh PlayerView is created each time the dialog opens. Its detach listener
                // removes its player listener when the dialog closes.
                AndroidView(
                    factory = { ctx -> createVideoPlayerView(ctx, exoPlayer) },
                    modifier = Modifier.fillMaxSize(),
                    update = { view -> view.player = exoPlayer }
                )

                IconButton(
                    onClick = { isFullScreen = false },
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(start = 16.dp, top = 22.dp)
                        .size(38.dp)
                        .background(Color.Black.copy(alpha = 0.55f), CircleShape)
                ) {
                    Icon(
                        imageVector = Icons.Default.CloseFullscreen,
                        contentDescription = "退出全屏",
                        tint = Color.White
                    )
                }
            }
        }
    }

    // Index of the highlighted subtitle line; it stays null until the first line has started.
    var activeIndex by remember { mutableStateOf<Int?>(null) }
    val listState = rememberLazyListState()

    // Polls the playback position and tracks the last subtitle line that has started.
    LaunchedEffect(exoPlayer, subtitles) {
        while (isActive) {
            // Position is converted to seconds, and 0.5 s is added so a line is highlighted just
            // before it starts. Example: with lines ordered by start time at 0, 6.2 and 13.0 s, a
            // position of 12,600 ms gives 12.6 s. Since 13.0 ≤ 13.1, index 2 is picked.
            val currentSeconds = exoPlayer.currentPosition.coerceAtLeast(0L) / 1000.0
            val index = subtitles.indexOfLast { it.startTime <= (currentSeconds + 0.5) }
            // A result of -1 (no line started yet) leaves activeIndex as it is. Writing only on
            // change avoids extra recomposition and relaunching the scroll effect.
            if (index >= 0 && index != activeIndex) {
                activeIndex = index
            }
            // Polls four times a second. The loop ends when the effect is cancelled because the
            // player or the list changed, or because the view left composition.
            delay(250)
        }
    }

    // The bounds check skips an index that no longer fits the current list before scrolling to it.
    LaunchedEffect(activeIndex) {
        val index = activeIndex
        if (index != null && index >= 0 && index < subtitles.size) {
            listState.animateScrollToItem(index.coerceAtLeast(0))
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(6.dp))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f),
            contentAlignment = Alignment.TopStart
        ) {
            // update reads isFullScreen, so it reruns on each toggle and detaches or reattaches
            // the inline view.
            AndroidView(
                factory = { viewContext -> createVideoPlayerView(viewContext, exoPlayer) },
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.Black),
                update = { playerView ->
                    playerView.player = if (isFullScreen) null else exoPlayer
                }
            )

            IconButton(
                onClick = { isFullScreen = true },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(10.dp)
                    .size(34.dp)
                    .background(Color.Black.copy(alpha = 0.6f), CircleShape)
            ) {
                Icon(
                    imageVector = Icons.Default.Fullscreen,
                    contentDescription = "全屏播放",
                    tint = Color.White
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // The title is optional because some callers show it elsewhere.
        if (showTitle) {
            Text(
                text = resourceTitle,
                color = Color(0xFF1D1D1F),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge
            )
            Spacer(modifier = Modifier.height(10.dp))
        }

        // The whole subtitle header and list are omitted when there are no lines.
        if (subtitles.isNotEmpty()) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "字幕",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall
                )
                Spacer(modifier = Modifier.weight(1f))
                // Label reads "文/A" when Chinese is shown and "A" otherwise, matching the top-bar
                // button.
                if (showInlineLanguageToggle) {
                    Text(
                        text = if (showChinese) "文/A" else "A",
                        modifier = Modifier.clickable { onToggleChinese() },
                        color = Color(0xFF0A84FF),
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Items are keyed by position, so a card is identified by its index, the same
                // index activeIndex uses.
                itemsIndexed(subtitles, key = { index, _ -> index }) { index, line ->
                    val isActive = index == activeIndex
                    // Tapping a card seeks to the line's start, converting seconds to milliseconds
                    // (13.25 s becomes 13,250 ms), and starts playback even if it was paused.
                    SubtitleCard(
                        line = line,
                        showChinese = showChinese,
                        isActive = isActive,
                        onClick = {
                            exoPlayer.seekTo((line.startTime * 1000).toLong())
                            exoPlayer.playWhenReady = true
                            exoPlayer.play()
                        }
                    )
                }
                // Trailing space so the last card can scroll clear of the bottom edge.
                item { Spacer(modifier = Modifier.height(24.dp)) }
            }
        }
    }
}

/**
 * Builds a PlayerView with built-in controls that hide shortly after playback starts and reappear
 * when it stops. The player listener this needs is removed when the view detaches from its window.
 */
@OptIn(UnstableApi::class)
private fun createVideoPlayerView(context: Context, exoPlayer: ExoPlayer): PlayerView {
    return PlayerView(context).apply {
        player = exoPlayer
        useController = true
        controllerShowTimeoutMs = VIDEO_CONTROLLER_SHOW_TIMEOUT_MS
        controllerHideOnTouch = true

        // Checks playback again when it runs, so pausing within the 450 ms delay keeps the
        // controls visible.
        val hideControllerRunnable = Runnable {
            if (player?.isPlaying == true) {
                hideController()
            }
        }

        val playerListener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Any pending hide is cancelled first so quick play and pause changes cannot leave
                // a stale hide queued.
                removeCallbacks(hideControllerRunnable)
                if (isPlaying) {
                    postDelayed(hideControllerRunnable, VIDEO_CONTROLLER_HIDE_AFTER_PLAY_MS)
                } else {
                    showController()
                }
            }
        }

        exoPlayer.addListener(playerListener)

        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit

            // One-shot cleanup: drops the queued hide and the player listener, then unregisters
            // itself.
            override fun onViewDetachedFromWindow(v: View) {
                removeCallbacks(hideControllerRunnable)
                exoPlayer.removeListener(playerListener)
                removeOnAttachStateChangeListener(this)
            }
        })
    }
}

/**
 * Circular top-bar toggle; the longer "文/A" label uses a smaller font so it fits the 32 dp circle.
 */
@Composable
fun VideoLanguageToggleButton(showChinese: Boolean, onToggleChinese: () -> Unit) {
    Box(
        modifier = Modifier
            .size(32.dp)
            .background(Color(0xFF0A84FF), CircleShape)
            .clickable { onToggleChinese() },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = if (showChinese) "文/A" else "A",
            color = Color.White,
            fontSize = if (showChinese) 11.sp else 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * The active line gets a light-blue background. The Chinese text is shown only when enabled and
 * present.
 */
@Composable
private fun SubtitleCard(
    line: SubtitleLine,
    showChinese: Boolean,
    isActive: Boolean,
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isActive) Color(0xFFF0F7FF) else Color.White
        )
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = formatTime(line.startTime),
                color = Color(0xFF0A84FF),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelSmall
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(text = line.textEN, color = Color(0xFF1D1D1F), style = MaterialTheme.typography.bodyLarge)
            // textCN can be null or blank, and either case hides the second line even when Chinese
            // is on.
            if (showChinese && !line.textCN.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = line.textCN,
                    color = Color(0xFF6D6D72),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * Formats seconds as MM:SS, truncating fractions and clamping negatives to zero. Example: 125.9
 * becomes 125, shown as "02:05". Minutes do not roll into hours, so 3725 shows as "62:05".
 */
private fun formatTime(seconds: Double): String {
    val total = seconds.toInt().coerceAtLeast(0)
    val min = total / 60
    val sec = total % 60
    return "%02d:%02d".format(min, sec)
}
