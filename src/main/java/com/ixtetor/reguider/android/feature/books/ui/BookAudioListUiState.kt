/*
 * Holds the immutable screen state for one book's audio list: the loaded units, plus flags for
 * loading, refreshing and errors.
 */
package com.ixtetor.reguider.android.feature.books.ui

import com.ixtetor.reguider.android.feature.books.model.Book
import com.ixtetor.reguider.android.feature.books.model.BookAudioUnit

data class BookAudioListUiState(
    val book: Book,
    val units: List<BookAudioUnit> = emptyList(),
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
)
