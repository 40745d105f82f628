/*
 * Loads a book's audio units from the repository into a state flow for the screen, and forwards
 * playback commands to the shared BookAudioPlaybackManager. Creating the view model starts a load
 * at once, and refresh and retry run the same load again. Each successful load also replaces the
 * manager's queue with the new units under the book title. Playback state is read straight from
 * the manager, so this view model does not own it.
 */
package com.ixtetor.reguider.android.feature.books.ui

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixtetor.reguider.android.core.media.BookAudioPlaybackManager
import com.ixtetor.reguider.android.core.media.BookAudioPlaybackState
import com.ixtetor.reguider.android.domain.repository.BooksRepository
import com.ixtetor.reguider.android.feature.books.model.Book
import com.ixtetor.reguider.android.feature.books.model.BookAudioTrack

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BookAudioListViewModel(
    private val booksRepository: BooksRepository,
    private val book: Book,
) : ViewModel() {

    /**
     * Starts with isLoading set to true, so the first state the screen collects shows the initial
     * spinner before any units exist.
     */
    private val _uiState = MutableStateFlow(BookAudioListUiState(book = book, isLoading = true))
    val uiState: StateFlow<BookAudioListUiState> = _uiState.asStateFlow()

    /**
     * 共享音频播放状态。
     */
    val playbackState: StateFlow<BookAudioPlaybackState> = BookAudioPlaybackManager.uiState

    init {
        load()
    }

    /**
     * 确保全局 PlaybackManager 已初始化并加载了当前音频队列。
     */
    fun initializePlayback(context: Context) {
        // Units may still be empty here if load has not succeeded yet; the success branch of load
        // pushes the queue again with the fetched list.
        viewModelScope.launch {
            BookAudioPlaybackManager.initialize(context)
            BookAudioPlaybackManager.updateQueue(book.title, _uiState.value.units)
        }
    }

    fun load() {
        // This snapshot is taken when load is called, and every later copy is built from it, so a
        // failed load keeps the units that were shown before.
        val current = _uiState.value
        viewModelScope.launch {
            // Shows full-screen loading only when no units are shown yet, and a refresh indicator
            // otherwise; for example, a second call with 5 units shown sets isRefreshing to true
            // and isLoading to false.
            _uiState.value = current.copy(
                isLoading = current.units.isEmpty(),
                isRefreshing = current.units.isNotEmpty(),
                errorMessage = null,
            )

            runCatching { booksRepository.getBookAudios(book.id) }
                .onSuccess { units ->
                    _uiState.value = current.copy(
                        units = units,
                        isLoading = false,
                        isRefreshing = false,
                        errorMessage = null,
                    )
                    // 通知播放管理器队列已更新
                    BookAudioPlaybackManager.updateQueue(book.title, units)
                }
                .onFailure { error ->
                    _uiState.value = current.copy(
                        isLoading = false,
                        isRefreshing = false,
                        errorMessage = error.humanReadable(),
                    )
                }
        }
    }

    fun refresh() = load()

    fun retry() = load()

    /** 整书（全部音轨）播放 */
    fun playAll() {
        BookAudioPlaybackManager.playAll()
    }

    /** 点击单个音轨 */
    fun handleTrackTap(track: BookAudioTrack) {
        BookAudioPlaybackManager.handleTrackTap(track.id)
    }

    /** 切换播放/暂停 */
    fun togglePlayPause() {
        viewModelScope.launch {
            BookAudioPlaybackManager.togglePlayPause()
        }
    }

    /** 定位 - 跳转到指定毫秒位置 */
    fun seekTo(positionMs: Long) {
        BookAudioPlaybackManager.seekTo(positionMs)
    }

    /** 从当前进度偏移（毫秒） */
    fun skipBy(deltaMs: Long) {
        BookAudioPlaybackManager.skipBy(deltaMs)
    }

    /** 变速播放 */
    fun setPlaybackRate(rate: Float) {
        BookAudioPlaybackManager.setPlaybackRate(rate)
    }

    /** 切换播放模式 */
    fun togglePlaybackMode() {
        BookAudioPlaybackManager.togglePlaybackMode()
    }

    /** 停止播放 */
    fun stopPlayback() {
        BookAudioPlaybackManager.stopPlayback()
    }

    /**
     * Puts the exception message after the failure prefix when the message is non-blank; a null or
     * blank message gives the generic retry text instead.
     */
    private fun Throwable.humanReadable(): String {
        return message?.takeIf { it.isNotBlank() }?.let { "加载音频列表失败：$it" }
            ?: "加载音频列表失败，请稍后重试"
    }
}
