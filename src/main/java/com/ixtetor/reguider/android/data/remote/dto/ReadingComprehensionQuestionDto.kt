/*
 * Decodes one question-and-answer pair from JSON, with optional Zh variants read from the
 * snake_case keys.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing question or answer decodes as an empty string, while a missing id, tag or Zh field
 * decodes as null.
 */
@Serializable
data class ReadingComprehensionQuestionDto(
    val id: Int? = null,
    val tag: String? = null,
    val question: String = "",
    @SerialName("question_zh")
    val questionZh: String? = null,
    val answer: String = "",
    @SerialName("answer_zh")
    val answerZh: String? = null
)
