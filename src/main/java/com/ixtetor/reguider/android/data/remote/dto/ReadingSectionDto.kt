/*
 * One reading section: id, label, html body, translation and an optional quiz.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSectionDto(
    val id: String = "",
    val label: String = "",
    val html: String = "",
    val translation: String = "",
    val quiz: ReadingQuizDto? = null,
)
