/*
 * Immutable screen state: the loaded books, two loading flags and an optional error text.
 */
package com.ixtetor.reguider.android.feature.books.ui

import com.ixtetor.reguider.android.feature.books.model.Book

data class BooksUiState(
    val books: List<Book> = emptyList(),
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null
)
