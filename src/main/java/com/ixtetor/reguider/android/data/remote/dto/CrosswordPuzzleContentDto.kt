/*
 * A crossword grid size (rows by cols) and its words; absent values become zero or empty.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CrosswordPuzzleContentDto(
    val rows: Int = 0,
    val cols: Int = 0,
    val words: List<CrosswordPuzzleWordDto> = emptyList(),
)
