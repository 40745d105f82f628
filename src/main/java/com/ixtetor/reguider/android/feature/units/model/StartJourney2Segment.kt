/*
 * Holds one labelled piece of text with an optional tone.
 */
package com.ixtetor.reguider.android.feature.units.model

data class StartJourney2Segment(
    val label: String,
    val text: String,
    val tone: String?
) {
    /**
     * Joins label and text with a hyphen and ignores tone, so label "A" and text "b" give "A-b",
     * and segments with equal label and text share an id.
     */
    val id: String
        get() = "$label-$text"
}
