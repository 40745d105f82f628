/*
 * Runtime content for one article's start journey: UI settings, groups, sections and per-section
 * maps of questions, analysis and notes.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Map keys come straight from JSON object keys. segmentDetailMap nests two levels, so a lookup
 * needs an outer and an inner key and may miss at either.
 */
@Serializable
data class StartJourney2RuntimeDto(
    val articleId: String = "",
    val title: String = "",
    val ui: StartJourney2UiDto? = null,
    val groups: List<StartJourney2GroupDto> = emptyList(),
    val sections: List<StartJourney2SectionDto> = emptyList(),
    val sectionQuestions: Map<String, StartJourney2SectionQuestionDto> = emptyMap(),
    val sectionAnalysis: Map<String, StartJourney2SectionAnalysisDto> = emptyMap(),
    val mainClauseParts: Map<String, List<StartJourney2LabeledNoteDto>> = emptyMap(),
    val segmentDetailMap: Map<String, Map<String, List<StartJourney2LabeledNoteDto>>> = emptyMap(),
)
