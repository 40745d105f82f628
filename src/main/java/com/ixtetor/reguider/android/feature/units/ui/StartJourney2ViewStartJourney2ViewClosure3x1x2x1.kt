/*
 * Stateless key function for indexed sections that ignores the index and returns the section's
 * letter.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.StartJourney2Section

internal object StartJourney2ViewStartJourney2ViewClosure3x1x2x1 : (Int, StartJourney2Section) -> Any {
    override fun invoke(index: Int, section: StartJourney2Section): Any = section.letter
}
