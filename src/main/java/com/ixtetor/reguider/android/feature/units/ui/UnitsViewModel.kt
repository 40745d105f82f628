/*
 * Holds the screen state for one book's unit list and exposes it as a read-only StateFlow.
 * Construction starts a unit load right away. loadUnits fetches units from the units repository.
 * refreshPage re-reads the book's details from the books repository, and onRefreshSignal calls it
 * when an outside string value changes. Both loads write into the same state flow and turn
 * failures into a message instead of throwing.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixtetor.reguider.android.domain.repository.BooksRepository
import com.ixtetor.reguider.android.domain.repository.UnitsRepository
import com.ixtetor.reguider.android.feature.books.model.Book

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UnitsViewModel(
    private val unitsRepository: UnitsRepository,
    private val booksRepository: BooksRepository,
    private val book: Book
) : ViewModel() {
    /**
     * Starts out loading and already holding the given book, so observers see a loading state
     * before the first fetch completes.
     */
    private val _uiState = MutableStateFlow(UnitsUiState(book = book, isLoading = true))
    val uiState: StateFlow<UnitsUiState> = _uiState.asStateFlow()
    /**
     * Stays null until the first signal arrives; afterwards it holds the last value seen, compared
     * by equality.
     */
    private var lastRefreshSignal: String? = null

    init {
        loadUnits()
    }

    // The first signal only records a baseline; later changes trigger a refresh.
    fun onRefreshSignal(refreshSignal: String) {
        val previous = lastRefreshSignal
        if (previous == null) {
            lastRefreshSignal = refreshSignal
            return
        }
        // Example: signals "a", "a", "b" set a baseline, are ignored, then call refreshPage once.
        if (previous == refreshSignal) return
        lastRefreshSignal = refreshSignal
        refreshPage()
    }

    fun loadUnits() {
        // The state is read before launching, so the interim copy below is based on this snapshot.
        val current = _uiState.value
        viewModelScope.launch {
            // With no units yet, the screen gets the full loading flag. With units already shown,
            // it gets the refreshing flag instead and keeps the list. Any old error is cleared.
            _uiState.value = current.copy(
                isLoading = current.units.isEmpty(),
                isRefreshing = current.units.isNotEmpty(),
                errorMessage = null
            )
            runCatching {
                unitsRepository.getUnits(book.id)
            }
                .onSuccess { units ->
                    _uiState.value = UnitsUiState(
                        book = _uiState.value.book,
                        units = units,
                        isLoading = false,
                        isRefreshing = false,
                        errorMessage = null
                    )
                }
                .onFailure { throwable ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        isRefreshing = false,
                        errorMessage = throwable.toHumanReadableMessage()
                    )
                }
        }
    }

    fun refreshPage() {
        val current = _uiState.value
        viewModelScope.launch {
            // Only the book is re-read here; the unit list is not reloaded.
            _uiState.value = current.copy(isRefreshing = true, errorMessage = null)
            runCatching {
                val books = booksRepository.getBooks()
                // Matches by id or key; if no book matches, the book from the launch-time snapshot
                // is kept.
                books.firstOrNull { it.id == book.id || it.key == book.key } ?: current.book
            }
                .onSuccess { refreshedBook ->
                    _uiState.value = _uiState.value.copy(
                        book = refreshedBook,
                        isRefreshing = false,
                        errorMessage = null
                    )
                }
                .onFailure { throwable ->
                    _uiState.value = _uiState.value.copy(
                        isRefreshing = false,
                        errorMessage = throwable.toHumanReadableMessage()
                    )
                }
        }
    }

    private fun Throwable.toHumanReadableMessage(): String {
        // A non-blank exception message is appended after a fixed prefix; a null or blank message
        // yields a fixed fallback text.
        return message?.takeIf { it.isNotBlank() }?.let { "加载失败：$it" } ?: "加载失败，请稍后重试"
    }
}
