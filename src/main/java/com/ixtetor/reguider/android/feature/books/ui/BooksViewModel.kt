/*
 * Keeps the books screen state in a StateFlow and fills it from the repository, starting a load at
 * creation. loadBooks and refreshBooks both run fetchBooks, which first sets the loading flags and
 * then replaces the state with the fetched books or an error. onRefreshSignal refreshes only on a
 * changed signal.
 */
package com.ixtetor.reguider.android.feature.books.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixtetor.reguider.android.domain.repository.BooksRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BooksViewModel(
    private val booksRepository: BooksRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(BooksUiState(isLoading = true))
    val uiState: StateFlow<BooksUiState> = _uiState.asStateFlow()
    private var lastRefreshSignal: String? = null

    init {
        loadBooks()
    }

    fun onRefreshSignal(refreshSignal: String) {
        val previousSignal = lastRefreshSignal
        // The first signal is only stored as a baseline: "a" then "a" does nothing, then "b"
        // refreshes.
        if (previousSignal == null) {
            lastRefreshSignal = refreshSignal
            return
        }
        if (previousSignal == refreshSignal) {
            return
        }
        lastRefreshSignal = refreshSignal
        refreshBooks()
    }

    fun loadBooks() {
        fetchBooks(isUserRefresh = false)
    }

    fun refreshBooks() {
        fetchBooks(isUserRefresh = true)
    }

    private fun fetchBooks(isUserRefresh: Boolean) {
        viewModelScope.launch {
            val previous = _uiState.value
            // A blocking loader shows only for a non-user load with no books yet, and that case
            // also clears the old error; other loads keep the list and the error visible.
            val shouldShowBlockingLoading = !isUserRefresh && previous.books.isEmpty()
            _uiState.value = previous.copy(
                isLoading = shouldShowBlockingLoading,
                isRefreshing = isUserRefresh,
                errorMessage = if (shouldShowBlockingLoading) null else previous.errorMessage
            )

            // On failure the books read before the request stay, so an error does not empty a
            // loaded list.
            runCatching { booksRepository.getBooks() }
                .onSuccess { books ->
                    _uiState.value =
                        BooksUiState(
                            books = books,
                            isLoading = false,
                            isRefreshing = false,
                            errorMessage = null
                        )
                }
                .onFailure { throwable ->
                    _uiState.value = BooksUiState(
                        books = previous.books,
                        isLoading = false,
                        isRefreshing = false,
                        errorMessage = throwable.toHumanReadableMessage()
                    )
                }
        }
    }

    /**
     * Null or blank messages get a fixed fallback text; others are shown after a prefix.
     */
    private fun Throwable.toHumanReadableMessage(): String {
        val rawMessage = message
        if (rawMessage.isNullOrBlank()) {
            return "加载失败，请稍后重试"
        }

        return "加载失败：$rawMessage"
    }
}
