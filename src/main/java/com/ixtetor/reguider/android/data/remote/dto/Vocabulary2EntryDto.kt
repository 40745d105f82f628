/*
 * Carries one entry's answer, row/col position and clues for kotlinx serialization.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Defaults let absent fields decode.
 */
@Serializable
data class Vocabulary2EntryDto(
    val id: String = "",
    val wordId: String = "",
    val number: Int = 0,
    val direction: String = "",
    val answer: String = "",
    val row: Int = 0,
    val col: Int = 0,
    val clueEN: String = "",
    val clueCN: String = ""
)
