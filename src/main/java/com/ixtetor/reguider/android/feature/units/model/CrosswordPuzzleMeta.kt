/*
 * Holds optional crossword puzzle metadata; every property defaults to null or an empty list, so
 * callers may set any subset, including none.
 */
package com.ixtetor.reguider.android.feature.units.model

data class CrosswordPuzzleMeta(
    val wordCount: Int? = null,
    val vocabList: List<String> = emptyList(),
    val gridSize: CrosswordPuzzleGridSize? = null,
    val sourceUnitCode: String? = null,
    val resolvedSourceUnitCode: String? = null,
    val originalUnitCode: String? = null,
    val originalDatasetCode: String? = null,
    val displayUnitCode: String? = null,
    val occurrenceIndex: Int? = null
)
