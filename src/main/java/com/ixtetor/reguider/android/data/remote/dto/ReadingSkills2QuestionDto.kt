/*
 * Holds one reading-skills question decoded with kotlinx.serialization: its prompt, option list,
 * answer index and feedback text, each text in en and cn variants.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the input decode to an empty string, empty
 * list, null or 0; the prompt and feedback fields read snake_case keys through SerialName, while
 * the other fields use their camelCase property names.
 */
@Serializable
data class ReadingSkills2QuestionDto(
    val id: String = "",
    val paragraphId: String? = null,
    val skillPath: List<String> = emptyList(),
    val skillPathCn: String? = null,
    @SerialName(value = "prompt_en")
    val promptEn: String = "",
    @SerialName(value = "prompt_cn")
    val promptCn: String? = null,
    val options: List<ReadingSkills2TextPairDto> = emptyList(),
    val answerIndex: Int = 0,
    @SerialName(value = "feedback_en")
    val feedbackEn: String = "",
    @SerialName(value = "feedback_cn")
    val feedbackCn: String? = null,
    @SerialName(value = "wrong_feedback_en")
    val wrongFeedbackEn: String? = null,
    @SerialName(value = "wrong_feedback_cn")
    val wrongFeedbackCn: String? = null,
)
