/*
 * Holds one crossword entry with its number, direction, answer, clue, row and column; none of its
 * fields has a default, so every one must be supplied.
 */
package com.ixtetor.reguider.android.feature.units.model

data class CrosswordPuzzleWord(
    val id: String,
    val number: Int,
    val direction: String,
    val answer: String,
    val clue: String,
    val row: Int,
    val col: Int,
    val label: String
)
