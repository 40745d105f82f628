/*
 * Creates BookAudioListViewModel with the given repository and book, which the default no-argument
 * factory cannot pass to its constructor.
 */
package com.ixtetor.reguider.android.feature.books.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.ixtetor.reguider.android.domain.repository.BooksRepository
import com.ixtetor.reguider.android.feature.books.model.Book

class BookAudioListViewModelFactory(
    private val booksRepository: BooksRepository,
    private val book: Book,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This check is true for BookAudioListViewModel or any of its supertypes, such as
        // ViewModel; any other requested class throws.
        if (modelClass.isAssignableFrom(BookAudioListViewModel::class.java)) {
            return BookAudioListViewModel(
                booksRepository = booksRepository,
                book = book,
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
