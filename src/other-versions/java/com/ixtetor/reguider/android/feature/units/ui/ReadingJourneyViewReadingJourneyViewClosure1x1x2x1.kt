/*
 * Key function for the section list: ignores the index and keys each item by its id.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.ReadingSection

internal object ReadingJourneyViewReadingJourneyViewClosure1x1x2x1 : (Int, ReadingSection) -> Any {
    override fun invoke(index: Int, section: ReadingSection): Any = section.id
}
