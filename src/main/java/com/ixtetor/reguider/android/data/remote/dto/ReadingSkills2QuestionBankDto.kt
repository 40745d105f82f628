/*
 * Carries a question bank's strategy and instruction texts, plus its questions, when decoding
 * JSON.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys fall back to the defaults: null for each text and an empty question list.
 */
@Serializable
data class ReadingSkills2QuestionBankDto(
    val strategy: String? = null,
    @SerialName("strategy_cn")
    val strategyCn: String? = null,
    @SerialName("instruction_en")
    val instructionEn: String? = null,
    @SerialName("instruction_cn")
    val instructionCn: String? = null,
    val questions: List<ReadingSkills2QuestionDto> = emptyList(),
)
