/*
 * Bundles every material attached to one article: word lists, study guide, PDFs, reading sections,
 * crossword and teaching files.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * The two lists default to empty rather than null, so callers iterate them without null checks.
 */
@Serializable
data class ArticleMaterialsDto(
    val words: List<VocabularyDto> = emptyList(),
    val vocabulary2: Vocabulary2Dto? = null,
    val aiStudyGuide: AiStudyGuideDto? = null,
    val bilingualPdf: ResourceFileDto? = null,
    val englishOnlyPdf: ResourceFileDto? = null,
    val startJourney2: StartJourney2RuntimeDto? = null,
    val readingSections: List<ReadingSectionDto> = emptyList(),
    val enrichment: EnrichmentDto? = null,
    val crosswordPuzzle: CrosswordPuzzleDto? = null,
    val teaching: TeachingDto? = null,
)
