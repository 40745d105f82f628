/*
 * Holds the grid's row and column counts together with the list of puzzle words.
 */
package com.ixtetor.reguider.android.feature.units.model

data class CrosswordPuzzleContent(
    val rows: Int,
    val cols: Int,
    val words: List<CrosswordPuzzleWord>
)
