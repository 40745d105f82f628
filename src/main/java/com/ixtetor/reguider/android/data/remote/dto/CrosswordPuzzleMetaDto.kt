/*
 * Crossword metadata: word count, vocabulary list, grid size and several unit and dataset codes.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only vocabList defaults to empty. Every other field is nullable, so absence stays distinct from
 * zero.
 */
@Serializable
data class CrosswordPuzzleMetaDto(
    val wordCount: Int? = null,
    val vocabList: List<String> = emptyList(),
    val gridSize: CrosswordPuzzleGridSizeDto? = null,
    val originalUnitCode: String? = null,
    val resolvedSourceUnitCode: String? = null,
    val sourceUnitCode: String? = null,
    val originalDatasetCode: String? = null,
    val displayUnitCode: String? = null,
    val occurrenceIndex: Int? = null,
)
