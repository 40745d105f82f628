/*
 * Returns null for every index. items[index] is still read first, so an index out of range throws.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.ReadingSection

class ReadingJourneyViewReadingJourneyViewInvokeInlinedItemsIndexedDefaultClosure1x1x2x2(
    private val items: List<ReadingSection>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
