/*
 * Shows a book's audio tracks grouped by unit, with a player bar for the track that is currently
 * playing. The screen gets a view model keyed by book id and collects two flows from it: list
 * state and playback state. It also starts playback setup once per view model. Every tap on a
 * track, on play-all or on a player control is passed to a view-model method. The composables hold
 * no playback state of their own except whether the speed menu is open, and the bar appears only
 * while a current track id is set.
 */
package com.ixtetor.reguider.android.feature.books.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Equalizer
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.PlayCircleOutline
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.RepeatOne
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.media.BookAudioPlaybackMode
import com.ixtetor.reguider.android.core.media.BookAudioPlaybackState
import com.ixtetor.reguider.android.feature.books.model.Book
import com.ixtetor.reguider.android.feature.books.model.BookAudioTrack
import com.ixtetor.reguider.android.feature.units.ui.ResourceTopBar

/**
 * Rates passed to the player bar as speedOptions and then to the speed dropdown's content builder.
 */
private val BookAudioSpeedOptions = listOf(0.8f, 1f, 1.25f, 1.5f, 2f)
/**
 * Step for both skip buttons: rewind sends the negated value and forward sends it as is, so each
 * tap moves 15 seconds either way.
 */
private const val BOOK_AUDIO_SKIP_MS = 15_000L

@Composable
fun BookAudioListScreen(
    book: Book,
    modifier: Modifier = Modifier,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // The key includes the book id, so opening another book under the same store owner gets a
    // separate view model instead of reusing the first book's state. The factory receives the
    // shared books repository and this book.
    val viewModel: BookAudioListViewModel = viewModel(
        key = "book-audio-${book.id}",
        factory = BookAudioListViewModelFactory(AppContainer.booksRepository, book)
    )
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val playbackState by viewModel.playbackState.collectAsStateWithLifecycle()

    // Keyed on the view model, so initializePlayback runs once per view model instance rather than
    // on every recomposition. A different book produces a different view model and runs it again.
    LaunchedEffect(viewModel) {
        viewModel.initializePlayback(context)
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        ResourceTopBar(title = uiState.book.title, onBack = onBack)

        // Order matters here: loading wins over everything else. The full-screen error appears
        // only when no units are loaded, so an error arriving after units exist still shows the
        // list.
        when {
            uiState.isLoading -> {
                Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
            uiState.errorMessage != null && uiState.units.isEmpty() -> {
                Column(
                    modifier = Modifier.fillMaxWidth().weight(1f).padding(horizontal = 24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = uiState.errorMessage ?: "加载音频列表失败",
                        color = Color(0xFF6D6D72),
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Button(onClick = { viewModel.retry() }) { Text("重试") }
                }
            }
            else -> {
                LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
                    // The play-all button is the first lazy item and has no key.
                    item {
                        Button(
                            onClick = { viewModel.playAll() },
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                        ) {
                            Icon(Icons.Default.PlayCircle, contentDescription = null)
                            Spacer(modifier = Modifier.width(6.dp))
                            Text("播放全部")
                        }
                    }
                    // Each unit adds a header item keyed "unit-<id>", followed by its track items
                    // keyed by track id. LazyColumn throws on duplicate keys, so track ids must be
                    // unique across all units as well as within one.
                    uiState.units.forEach { unit ->
                        item(key = "unit-${unit.id}") {
                            Text(
                                text = unit.title,
                                modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 6.dp),
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleSmall
                            )
                        }
                        // isPlaying requires both matching the current track id and the global
                        // playing flag. This means at most one row can show the equalizer icon.
                        items(unit.tracks, key = { it.id }) { track ->
                            BookAudioTrackRow(
                                track = track,
                                isCurrent = playbackState.currentTrackId == track.id,
                                isPlaying = playbackState.currentTrackId == track.id && playbackState.isPlaying,
                                onClick = { viewModel.handleTrackTap(track) }
                            )
                        }
                    }
                }
            }
        }

        // Placed after the weighted content column, so the bar sits at the bottom and the list
        // shrinks to make room for it.
        if (playbackState.currentTrackId != null) {
            BookAudioPlayerBar(
                state = playbackState,
                speedOptions = BookAudioSpeedOptions,
                onTogglePlayPause = { viewModel.togglePlayPause() },
                onSeek = { viewModel.seekTo(it) },
                onSkip = { viewModel.skipBy(it) },
                onSetPlaybackRate = { viewModel.setPlaybackRate(it) },
                onTogglePlaybackMode = { viewModel.togglePlaybackMode() },
                onStop = { viewModel.stopPlayback() }
            )
        }
    }
}

/**
 * One tappable track row. The current track gets a tinted background and a highlighted title, and
 * the trailing icon switches to an equalizer only while that track is playing. The track label
 * sits in a 28dp circle.
 */
@Composable
private fun BookAudioTrackRow(
    track: BookAudioTrack,
    isCurrent: Boolean,
    isPlaying: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .background(if (isCurrent) Color(0xFFF0F7FF) else Color.White)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(28.dp)
                .background(Color(0xFFE5F0FF), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(text = track.label, color = Color(0xFF007AFF), fontWeight = FontWeight.Bold)
        }
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = track.title,
            modifier = Modifier.weight(1f),
            color = if (isCurrent) Color(0xFF007AFF) else Color(0xFF1D1D1F),
            style = MaterialTheme.typography.bodyLarge
        )
        Icon(
            imageVector = if (isPlaying) Icons.Default.Equalizer else Icons.Default.PlayCircleOutline,
            contentDescription = null,
            tint = Color(0xFF007AFF)
        )
    }
}

/**
 * Player bar that draws title, subtitle, error, seek slider, times and controls from one playback
 * state snapshot. It forwards every action to the caller's callbacks, so the view model alone
 * changes playback.
 */
@Composable
private fun BookAudioPlayerBar(
    state: BookAudioPlaybackState,
    speedOptions: List<Float>,
    onTogglePlayPause: () -> Unit,
    onSeek: (Long) -> Unit,
    onSkip: (Long) -> Unit,
    onSetPlaybackRate: (Float) -> Unit,
    onTogglePlaybackMode: () -> Unit,
    onStop: () -> Unit
) {
    // Remembered without a key, so the open flag survives recomposition. It resets to closed when
    // the bar leaves composition, which happens when currentTrackId becomes null.
    val showSpeedMenu = remember { mutableStateOf(false) }
    Surface(color = Color(0xFFF6F5FA), shadowElevation = 8.dp) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = state.currentTrackTitle.orEmpty(),
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(
                        text = listOfNotNull(state.currentUnitTitle, state.currentTrackLabel).joinToString(" • "),
                        color = Color(0xFF6D6D72),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                IconButton(onClick = onStop) {
                    Icon(Icons.Default.Close, contentDescription = "停止播放")
                }
            }
            state.errorMessage?.let {
                Text(text = it, color = Color(0xFFFF3B30), style = MaterialTheme.typography.bodySmall)
            }
            // The slider calls onSeek for each change during a drag, so seekTo receives a stream
            // of positions rather than one final value.
            Slider(
                value = state.currentPositionMs.toFloat(),
                onValueChange = { onSeek(it.toLong()) },
                valueRange = 0f..state.durationMs.coerceAtLeast(1L).toFloat(),
                enabled = state.canSeek
            )
            Row {
                Text(formatBookAudioTime(state.currentPositionMs), style = MaterialTheme.typography.labelSmall)
                Spacer(modifier = Modifier.weight(1f))
                Text(formatBookAudioTime(state.durationMs), style = MaterialTheme.typography.labelSmall)
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onTogglePlaybackMode) {
                    Icon(
                        imageVector = if (state.playbackMode == BookAudioPlaybackMode.REPEAT_ONE) Icons.Default.RepeatOne else Icons.Default.Repeat,
                        contentDescription = if (state.playbackMode == BookAudioPlaybackMode.REPEAT_ONE) "单曲循环" else "顺序播放"
                    )
                }
                // Both skip buttons follow canSeek, the same flag that enables the slider.
                IconButton(onClick = { onSkip(-BOOK_AUDIO_SKIP_MS) }, enabled = state.canSeek) {
                    Icon(Icons.Default.FastRewind, contentDescription = "后退15秒")
                }
                IconButton(onClick = onTogglePlayPause) {
                    // While preparing, the button still calls onTogglePlayPause but shows a small
                    // spinner instead of the play or pause icon.
                    if (state.isPreparing) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                    } else {
                        Icon(
                            imageVector = if (state.isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                            contentDescription = if (state.isPlaying) "暂停" else "播放"
                        )
                    }
                }
                IconButton(onClick = { onSkip(BOOK_AUDIO_SKIP_MS) }, enabled = state.canSeek) {
                    Icon(Icons.Default.FastForward, contentDescription = "前进15秒")
                }
                Box {
                    TextButton(onClick = { showSpeedMenu.value = true }) {
                        // The function object is built from the current rate and invoked at once
                        // as the button's composable content.
                        BookAudioListScreenBookAudioPlayerBarClosure1x1x4x1x4x1x1(state.playbackRate)()
                    }
                    DropdownMenu(
                        expanded = showSpeedMenu.value,
                        onDismissRequest = { showSpeedMenu.value = false }
                    ) {
                        // Receives the rate list, the rate callback and the shared menu flag, and
                        // is invoked with the DropdownMenu's column scope as its receiver.
                        BookAudioListScreenBookAudioPlayerBarClosure1x1x4x1x4(speedOptions, onSetPlaybackRate, showSpeedMenu)(this)
                    }
                }
            }
        }
    }
}

private fun formatBookAudioTime(ms: Long): String {
    // Integer division truncates toward zero, and negative input clamps to 0. Minutes never wrap
    // into hours: 65_999 ms gives "01:05" and 3_725_000 ms gives "62:05".
    val total = (ms / 1000).coerceAtLeast(0L)
    return "%02d:%02d".format(total / 60, total % 60)
}
