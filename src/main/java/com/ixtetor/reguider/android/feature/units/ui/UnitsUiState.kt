/*
 * Immutable state for one book's unit list. Only book is required, so a new state starts with no
 * units, not loading, not refreshing and with no error.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.books.model.Book
import com.ixtetor.reguider.android.feature.units.model.UnitListItem

data class UnitsUiState(
    val book: Book,
    val units: List<UnitListItem> = emptyList(),
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
)
