/*
 * Breaks a sentence into a list of segments and a list of cards, with an optional classification.
 */
package com.ixtetor.reguider.android.feature.units.model

data class StartJourney2Structure(
    val segments: List<StartJourney2Segment>,
    val cards: List<StartJourney2StructureCard>,
    val classification: StartJourney2Classification?
)
