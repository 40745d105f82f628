/*
 * Singleton function that ignores its argument and always returns null.
 */
package com.ixtetor.reguider.android.feature.books.ui

object BooksScreenBooksListInvokeInlinedItemsDefaultClosure1x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
