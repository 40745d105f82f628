/*
 * Pairs a StartJourney2Sentence with its StartJourney2Section and two Int positions, carried
 * together as one value.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.StartJourney2Section
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Sentence

internal data class StartJourney2SentenceEntry(
    val section: StartJourney2Section,
    val sentence: StartJourney2Sentence,
    val sectionIndex: Int,
    val sentenceIndex: Int
)
