/*
 * One crossword entry: number, direction, answer, clue, label, and its row and col position in the
 * grid.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CrosswordPuzzleWordDto(
    val id: String = "",
    val number: Int = 0,
    val direction: String = "",
    val answer: String = "",
    val clue: String = "",
    val row: Int = 0,
    val col: Int = 0,
    val label: String = "",
)
