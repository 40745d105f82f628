/*
 * Builds UnitsViewModel for a ViewModelProvider, passing along the two repositories and the book
 * given to the factory.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.ixtetor.reguider.android.domain.repository.BooksRepository
import com.ixtetor.reguider.android.domain.repository.UnitsRepository
import com.ixtetor.reguider.android.feature.books.model.Book

class UnitsViewModelFactory(
    private val unitsRepository: UnitsRepository,
    private val booksRepository: BooksRepository,
    private val book: Book
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts any requested class that UnitsViewModel can be assigned to. Anything else
        // throws, so the unchecked cast runs only on the matching branch.
        if (modelClass.isAssignableFrom(UnitsViewModel::class.java)) {
            return UnitsViewModel(unitsRepository, booksRepository, book) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
