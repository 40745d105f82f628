/*
 * Immutable article section with optional titles, paragraph role and audio, plus its sentences.
 */
package com.ixtetor.reguider.android.feature.units.model

data class StartJourney2Section(
    val letter: String,
    val groupTitle: String?,
    val heading: String?,
    val inlineTitle: String?,
    val inlineTitleZh: String?,
    val paragraphRole: StartJourney2TextPair?,
    val sentences: List<StartJourney2Sentence>,
    val audio: StartJourney2Audio?
) {
    /**
     * The section's letter doubles as its id.
     */
    val id: String
        get() = letter
}
