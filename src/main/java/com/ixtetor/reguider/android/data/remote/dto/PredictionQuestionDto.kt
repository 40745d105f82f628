/*
 * Carries one prediction question: its category, option texts, the index of the correct option,
 * and question and answer texts read from snake_case JSON keys.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode JSON that leaves out any
 * field.
 */
@Serializable
data class PredictionQuestionDto(
    val category: String = "",
    val options: List<LocalizedTextDto> = emptyList(),
    val correctIndex: Int = 0,
    @SerialName("question_en")
    val questionEn: String = "",
    @SerialName("question_cn")
    val questionCn: String = "",
    @SerialName("answer_en")
    val answerEn: String = "",
    @SerialName("answer_cn")
    val answerCn: String = ""
)
