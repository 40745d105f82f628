/*
 * Callback that hands the captured book's key PDF, if it has one, to onOpenKey.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.books.model.Book
import com.ixtetor.reguider.android.feature.units.model.ResourceFile

internal class UnitsScreenBookResourcesSectionClosure1x1x1x1x1(
    private val book: Book,
    private val onOpenKey: (ResourceFile) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // When keyPdf is null, let is skipped and onOpenKey never runs.
        book.keyPdf?.let(onOpenKey)
    }
}
