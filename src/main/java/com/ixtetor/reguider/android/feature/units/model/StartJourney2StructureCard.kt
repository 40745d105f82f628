/*
 * Holds the title and body text of one structure card.
 */
package com.ixtetor.reguider.android.feature.units.model

data class StartJourney2StructureCard(
    val title: String,
    val body: String,
)
