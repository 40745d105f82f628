/*
 * UI settings for the start journey: analysis title, tab lists, tone class map, display texts by
 * sentence and reading rows by section.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * readingRowsBySection maps a section key to rows, each a list of strings. vocabularyMinLans and
 * expandWholeMainSegment stay null when absent.
 */
@Serializable
data class StartJourney2UiDto(
    val analysisTitle: String? = null,
    val vocabularyMinLans: Int? = null,
    val sentenceTabs: List<StartJourney2TabDto> = emptyList(),
    val sectionTabs: List<StartJourney2TabDto> = emptyList(),
    val toneClassMap: Map<String, String> = emptyMap(),
    val displayTextBySentence: Map<String, String> = emptyMap(),
    val expandWholeMainSegment: Boolean? = null,
    val readingRowsBySection: Map<String, List<List<String>>> = emptyMap(),
)
