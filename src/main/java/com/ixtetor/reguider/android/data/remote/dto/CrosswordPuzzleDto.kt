/*
 * A unit's crossword: unitCode plus an optional export name, UI labels, metadata and puzzle
 * content.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CrosswordPuzzleDto(
    val unitCode: String = "",
    val exportBaseName: String? = null,
    val ui: CrosswordPuzzleUiDto? = null,
    val meta: CrosswordPuzzleMetaDto? = null,
    val puzzle: CrosswordPuzzleContentDto? = null,
)
