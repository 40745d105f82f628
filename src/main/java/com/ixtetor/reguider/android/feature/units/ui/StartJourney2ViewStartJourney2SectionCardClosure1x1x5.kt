/*
 * Stateless singleton that maps a StartJourney2Sentence to its translation field and returns it as
 * a CharSequence.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.StartJourney2Sentence

internal object StartJourney2ViewStartJourney2SectionCardClosure1x1x5 : (StartJourney2Sentence) -> CharSequence {
    override fun invoke(sentence: StartJourney2Sentence): CharSequence = sentence.translation
}
