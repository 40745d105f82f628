/*
 * Composable row content for an indexed lazy list. For each index, it renders a UnitSection for
 * that unit and passes the row's position and whether the captured book is purchased.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ixtetor.reguider.android.feature.books.model.Book
import com.ixtetor.reguider.android.feature.units.model.UnitListItem

internal class UnitsScreenUnitsContentInvokeInlinedItemsIndexedDefaultClosure1x1x1x3(
    private val items: List<UnitListItem>,
    private val book: Book,
    private val onOpenVideo: (UnitListItem) -> Unit,
    private val onOpenArticle: (SelectedArticleTarget) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // isPurchased(book) is evaluated again each time a row composes. The video and article
        // callbacks go through unchanged, so the row only reports taps.
        UnitSection(
            items[index],
            index,
            isPurchased(book),
            onOpenVideo,
            onOpenArticle,
        )
    }
}
