/*
 * Pairs a term with its meaning; the note and highlight flag may be null.
 */
package com.ixtetor.reguider.android.feature.units.model

data class StartJourney2VocabularyItem(
    val term: String,
    val meaning: String,
    val note: String?,
    val highlighted: Boolean?,
)
