/*
 * Groups a sentence's id, text, translation and vocabulary with an optional display text,
 * structure and insight, plus its highlights.
 */
package com.ixtetor.reguider.android.feature.units.model

data class StartJourney2Sentence(
    val id: String,
    val text: String,
    val displayText: String?,
    val translation: String,
    val vocabulary: List<StartJourney2VocabularyItem>,
    val structure: StartJourney2Structure?,
    val insight: StartJourney2Insight?,
    val highlights: List<StartJourney2Highlight>
)
