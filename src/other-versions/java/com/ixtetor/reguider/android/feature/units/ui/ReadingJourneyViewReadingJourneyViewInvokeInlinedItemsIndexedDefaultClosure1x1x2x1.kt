/*
 * Turns an (index, section) key function into an index-only one by reading items[index]. An index
 * out of range throws.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.ReadingSection

class ReadingJourneyViewReadingJourneyViewInvokeInlinedItemsIndexedDefaultClosure1x1x2x1(
    private val key: (Int, ReadingSection) -> Any,
    private val items: List<ReadingSection>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
