/*
 * Singleton function that turns a Book into its id, returned as Any.
 */
package com.ixtetor.reguider.android.feature.books.ui

import com.ixtetor.reguider.android.feature.books.model.Book

internal object BooksScreenBooksListClosure1x1 : (Book) -> Any {
    override fun invoke(book: Book): Any = book.id
}
