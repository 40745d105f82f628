/*
 * Ties crossword content to a unit code, while the export name, ui and meta are optional and
 * default to null.
 */
package com.ixtetor.reguider.android.feature.units.model

data class CrosswordPuzzle(
    val unitCode: String,
    val exportBaseName: String? = null,
    val ui: CrosswordPuzzleUi? = null,
    val meta: CrosswordPuzzleMeta? = null,
    val puzzle: CrosswordPuzzleContent
)
