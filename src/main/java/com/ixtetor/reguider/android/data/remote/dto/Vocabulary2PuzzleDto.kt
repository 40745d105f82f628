/*
 * A vocabulary puzzle grid of rows by cols, with its entries.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class Vocabulary2PuzzleDto(
    val rows: Int = 0,
    val cols: Int = 0,
    val entries: List<Vocabulary2EntryDto> = emptyList(),
)
