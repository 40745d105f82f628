/*
 * Shows a list of extension videos with one of them playing in an embedded web player, above a
 * details header and a tappable list of every video. BackgroundVideosView keeps the selected
 * video's stableId in saveable state and derives the current video from it. Tapping a row writes
 * that id back, which updates the player, header and row highlight together. Playback issues
 * reported by the web view are held per video and shown as a small hint line under the player. An
 * empty list shows a placeholder instead.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Equalizer
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.outlined.PlayCircleOutline
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixtetor.reguider.android.core.ui.BiliVideoWebView
import com.ixtetor.reguider.android.feature.units.model.ExtVideo

@Composable
fun BackgroundVideosView(
    title: String,
    videos: List<ExtVideo>,
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
) {
    val firstVideo = videos.firstOrNull()
    // Only the id is stored, not the ExtVideo, so the state stays small and saveable. Because
    // videos is the key, a new list resets the selection to that list's first video.
    val currentVideoId = rememberSaveable(videos) { mutableStateOf(firstVideo?.stableId) }
    // A saved id that no longer matches any video falls back to the first one. For example, with
    // ids A and B and a saved C, A is shown.
    val currentVideo = remember(videos, currentVideoId.value) {
        videos.firstOrNull { it.stableId == currentVideoId.value } ?: videos.firstOrNull()
    }
    // currentVideo can only be null when videos is empty. Returning here skips the player and the
    // list entirely.
    if (currentVideo == null) {
        EmptyBackgroundView(modifier.fillMaxSize())
        return
    }
    // Keyed on the current id, so switching videos clears any issue reported for the previous one.
    // Without the key, an old warning would stay under the new video.
    var webIssue by remember(currentVideo.stableId) { mutableStateOf<String?>(null) }

    Column(modifier = modifier.fillMaxSize().background(Color.White)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier.clickable(onClick = onBack),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                    tint = Color(0xFF007AFF),
                )
                Text("Back", color = Color(0xFF007AFF), modifier = Modifier.padding(start = 4.dp), fontSize = 17.sp)
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .height(220.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The callback can be called with null or a new message. Each call replaces webIssue,
            // so the hint line follows the player's latest report.
            BiliVideoWebView(
                sourceUrl = currentVideo.sourceUrl,
                modifier = Modifier.fillMaxSize(),
                onPlaybackIssueChanged = { webIssue = it },
            )
        }

        // The value is copied into a local because a delegated var cannot be smart-cast after the
        // null check.
        val issue = webIssue
        // A null or blank issue counts as no issue. In that case the Spacer keeps a 6dp gap, so
        // the list does not jump against the player.
        if (!issue.isNullOrBlank()) {
            Text(
                text = "提示：$issue",
                color = Color(0xFFB00020),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                fontSize = 12.sp,
            )
        } else {
            Spacer(Modifier.height(6.dp))
        }

        // Inside the Column, fillMaxSize takes the height left under the header row, player and
        // hint. Only this part scrolls.
        LazyColumn(
            modifier = Modifier.fillMaxSize().background(Color.White),
            contentPadding = PaddingValues(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 40.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Fixed string keys sit in the same key space as the video stableIds below. Every key
            // in the LazyColumn must be unique, or composition fails.
            item(key = "background-title") {
                BackgroundVideoHeader(currentVideo, title)
            }
            item(key = "background-divider") {
                BackgroundVideoDivider()
            }
            item(key = "more-videos-title") {
                MoreVideosTitle()
            }
            // The list includes the current video too, marked by isCurrent. Setting currentVideoId
            // changes the remember key above, which recomputes currentVideo.
            items(videos, key = { it.stableId }) { item ->
                BackgroundVideoRow(
                    item = item,
                    isCurrent = item.stableId == currentVideo.stableId,
                    onClick = { currentVideoId.value = item.stableId },
                )
            }
        }
    }
}

/**
 * A card row for one video. isCurrent switches its background, its play icon style and tint, and
 * shows a trailing equalizer icon.
 */
@Composable
private fun BackgroundVideoRow(
    item: ExtVideo,
    isCurrent: Boolean,
    onClick: () -> Unit,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isCurrent) Color(0x14007AFF) else Color(0xFFF1F2F6),
        ),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = if (isCurrent) Icons.Filled.PlayCircle else Icons.Outlined.PlayCircleOutline,
                contentDescription = null,
                tint = if (isCurrent) Color(0xFF007AFF) else Color(0xFF8E8E93),
                modifier = Modifier.size(22.dp),
            )
            // weight(1f) gives the titles all the space left between the two icons, so the
            // trailing icon stays at the end.
            Column(
                modifier = Modifier.weight(1f).padding(start = 10.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // A blank English title falls back to a fixed placeholder. Each title is limited
                // to one line.
                Text(
                    item.titleEN.ifBlank { "Untitled video" },
                    color = Color(0xFF1D1D1F),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                )
                // A blank Chinese title falls back to the source text, which may itself be blank.
                Text(
                    item.titleCN.ifBlank { item.source },
                    color = Color(0xFF8E8E93),
                    fontSize = 12.sp,
                    maxLines = 1,
                )
            }
            if (isCurrent) {
                Icon(
                    Icons.Filled.Equalizer,
                    contentDescription = "播放中",
                    tint = Color(0xFF007AFF),
                    modifier = Modifier.size(16.dp),
                )
            }
        }
    }
}

/**
 * Placeholder shown when there are no videos, centered in whatever size the caller's modifier
 * gives.
 */
@Composable
private fun EmptyBackgroundView(modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Text("暂无扩展视频", color = Color(0xFF6D6D72), style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * Header for the playing video. The section title is uppercased, and each optional line (Chinese
 * title, description, source) is left out when blank.
 */
@Composable
private fun BackgroundVideoHeader(video: ExtVideo, title: String) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(title.uppercase(), color = Color(0xFF8E8E93), fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Text(
            video.titleEN.ifBlank { "Untitled video" },
            color = Color(0xFF1D1D1F),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        if (video.titleCN.isNotBlank()) {
            Text(video.titleCN, color = Color(0xFF6D6D72), fontSize = 15.sp)
        }
        if (video.description.isNotBlank()) {
            Text(video.description, color = Color(0xFF3A3A3C), fontSize = 14.sp)
        }
        if (video.source.isNotBlank()) {
            Text("Source: ${video.source}", color = Color(0xFF8E8E93), fontSize = 12.sp)
        }
    }
}

/**
 * A thin inset divider between the header and the "More Videos" list.
 */
@Composable
private fun BackgroundVideoDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 16.dp),
        color = Color(0x1F3C3C43),
    )
}

/**
 * Label above the list of all videos, inset to match the cards.
 */
@Composable
private fun MoreVideosTitle() {
    Text(
        text = "More Videos",
        modifier = Modifier.padding(horizontal = 16.dp),
        color = Color(0xFF8E8E93),
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
