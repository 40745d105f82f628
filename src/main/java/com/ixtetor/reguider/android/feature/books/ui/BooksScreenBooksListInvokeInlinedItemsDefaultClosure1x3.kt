/*
 * Turns a per-item contentType function into a per-index one via items[index].
 */
package com.ixtetor.reguider.android.feature.books.ui

class BooksScreenBooksListInvokeInlinedItemsDefaultClosure1x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
