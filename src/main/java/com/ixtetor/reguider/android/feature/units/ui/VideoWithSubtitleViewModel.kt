/*
 * Fetches a resource's video URL and optional subtitles from the repository and publishes them as
 * one state flow. Loading starts at construction and reruns via load; each run marks loading, then
 * replaces the state with data or an error.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtetor.reguider.android.domain.repository.UnitContentRepository
import com.ixtetor.reguider.android.feature.units.model.ResourceFile
import com.ixtetor.reguider.android.feature.units.model.SubtitleLine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class VideoWithSubtitleViewModel(
    private val resource: ResourceFile,
    private val unitContentRepository: UnitContentRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(
        VideoWithSubtitleUiState(isLoading = true)
    )
    val uiState: StateFlow<VideoWithSubtitleUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Keeps earlier URL, subtitles and toggle while clearing the old error, so a retry
            // does not blank the screen.
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                errorMessage = null
            )

            // Both fetches share one block, so a subtitle failure also discards the URL; either
            // outcome rebuilds the state, resetting showChinese to false.
            runCatching {
                val videoUrl = unitContentRepository.getResourceUrl(resource.key)
                // A null or blank id skips the call and gives an empty list; fetched lines are
                // sorted by startTime, e.g. 5, 1, 3 becomes 1, 3, 5.
                val subtitles = resource.subtitleId
                    ?.takeIf { it.isNotBlank() }
                    ?.let { subtitleId ->
                        unitContentRepository.getSubtitles(subtitleId).sortedBy { it.startTime }
                    }
                    .orEmpty()

                LoadedVideoData(
                    videoUrl = videoUrl,
                    subtitles = subtitles
                )
            }
                .onSuccess { loaded ->
                    _uiState.value = VideoWithSubtitleUiState(
                        videoUrl = loaded.videoUrl,
                        subtitles = loaded.subtitles,
                        isLoading = false,
                        errorMessage = null,
                        showChinese = false
                    )
                }
                .onFailure { throwable ->
                    _uiState.value = VideoWithSubtitleUiState(
                        videoUrl = null,
                        subtitles = emptyList(),
                        isLoading = false,
                        errorMessage = throwable.message ?: "视频加载失败，请稍后重试",
                        showChinese = false
                    )
                }
        }
    }

    /**
     * Changes only the flag; a load completing afterwards sets it back to false.
     */
    fun toggleChinese() {
        _uiState.value = _uiState.value.copy(showChinese = !_uiState.value.showChinese)
    }

    private data class LoadedVideoData(
        val videoUrl: String,
        val subtitles: List<SubtitleLine>
    )
}
