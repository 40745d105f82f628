/*
 * Immutable state for a video with subtitles; the defaults mean no video, no subtitles, not
 * loading and no error.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.SubtitleLine

data class VideoWithSubtitleUiState(
    val videoUrl: String? = null,
    val subtitles: List<SubtitleLine> = emptyList(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val showChinese: Boolean = false
)
