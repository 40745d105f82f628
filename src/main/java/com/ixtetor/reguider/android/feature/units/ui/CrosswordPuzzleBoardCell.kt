/*
 * One board square with its position, key, answer letter, crossing word ids and optional number,
 * the last two mutable.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal data class CrosswordPuzzleBoardCell(
    val key: String,
    val row: Int,
    val col: Int,
    val answer: String,
    val wordIds: MutableList<String>,
    var number: Int?,
)
