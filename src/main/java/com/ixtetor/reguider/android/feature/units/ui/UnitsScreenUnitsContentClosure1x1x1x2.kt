/*
 * Composable lazy-list item content that renders the resources section for the captured book.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ixtetor.reguider.android.feature.books.model.Book
import com.ixtetor.reguider.android.feature.units.model.ResourceFile

internal class UnitsScreenUnitsContentClosure1x1x1x2(
    private val book: Book,
    private val onOpenBookKey: (ResourceFile) -> Unit,
    private val onOpenBookAudio: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The key and audio callbacks pass straight through, so the caller decides what opening
        // the key or the audio does; the item scope is unused.
        BookResourcesSection(
            book,
            onOpenBookKey,
            onOpenBookAudio,
        )
    }
}
