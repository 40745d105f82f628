/*
 * ViewModel factory that builds a BooksViewModel with the given repository.
 */
package com.ixtetor.reguider.android.feature.books.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.ixtetor.reguider.android.domain.repository.BooksRepository

class BooksViewModelFactory(private val booksRepository: BooksRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts BooksViewModel or any supertype of it, such as ViewModel itself; any other
        // requested class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(BooksViewModel::class.java)) {
            return BooksViewModel(booksRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
