/*
 * Holds only row and column counts, the same pair CrosswordPuzzleContent keeps beside its words.
 */
package com.ixtetor.reguider.android.feature.units.model

data class CrosswordPuzzleGridSize(
    val rows: Int,
    val cols: Int
)
