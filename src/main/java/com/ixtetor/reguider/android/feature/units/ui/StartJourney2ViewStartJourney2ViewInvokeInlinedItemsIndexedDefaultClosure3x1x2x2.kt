/*
 * Returns null for every valid index; the list read throws for an out-of-range index.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.StartJourney2Section

internal class StartJourney2ViewStartJourney2ViewInvokeInlinedItemsIndexedDefaultClosure3x1x2x2(private val items: List<StartJourney2Section>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
