/*
 * Immutable value pairing a label and its text with a note.
 */
package com.ixtetor.reguider.android.feature.units.model

data class StartJourney2LabeledNote(
    val label: String,
    val text: String,
    val note: String
)
