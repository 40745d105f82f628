/*
 * One sentence with its text, translation, vocabulary, structure, insight and highlights.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * displayText is nullable while text defaults to empty, so an absent displayText stays
 * distinguishable.
 */
@Serializable
data class StartJourney2SentenceDto(
    val id: String = "",
    val text: String = "",
    val displayText: String? = null,
    val translation: String = "",
    val vocabulary: List<StartJourney2VocabularyItemDto> = emptyList(),
    val structure: StartJourney2StructureDto? = null,
    val insight: StartJourney2InsightDto? = null,
    val highlights: List<StartJourney2HighlightDto> = emptyList(),
)
