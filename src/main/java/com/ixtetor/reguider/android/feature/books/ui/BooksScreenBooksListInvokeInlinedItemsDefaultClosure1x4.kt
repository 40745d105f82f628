/*
 * Composable item content that reads the entry at an index, casts it to Book, and shows it as a
 * BookCard whose click reports that book to onBookClick.
 */
package com.ixtetor.reguider.android.feature.books.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.ixtetor.reguider.android.feature.books.model.Book

class BooksScreenBooksListInvokeInlinedItemsDefaultClosure1x4(
    private val items: List<Any?>,
    private val onBookClick: (Book) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // A non-Book entry at this index throws ClassCastException here.
        val book = items[index] as Book
        // Keep the same click callback across recompositions while the book and handler are unchanged
        val itemOnBookClick = remember(onBookClick, book) {
            { onBookClick(book) }
        }
        BookCard(
            book = book,
            onClick = itemOnBookClick
        )
    }
}
