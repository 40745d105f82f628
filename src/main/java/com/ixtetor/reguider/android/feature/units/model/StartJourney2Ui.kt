/*
 * Immutable value holder whose equality compares all eight fields: the nullable title, count and
 * flag, two tab lists and three string-keyed maps.
 */
package com.ixtetor.reguider.android.feature.units.model

data class StartJourney2Ui(
    val analysisTitle: String?,
    val vocabularyMinLans: Int?,
    val sentenceTabs: List<StartJourney2Tab>,
    val sectionTabs: List<StartJourney2Tab>,
    val toneClassMap: Map<String, String>,
    val displayTextBySentence: Map<String, String>,
    val expandWholeMainSegment: Boolean?,
    val readingRowsBySection: Map<String, List<List<String>>>,
)
