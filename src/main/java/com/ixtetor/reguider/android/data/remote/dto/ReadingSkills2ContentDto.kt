/*
 * Maps one reading-skill lesson from a JSON payload into text fields plus nested DTOs for tips,
 * article paragraphs, tasks and optional lesson sections.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so an absent JSON key decodes to an empty string, empty list or
 * null instead of raising an error. Only three properties use snake_case keys through SerialName;
 * the others must match their property names exactly.
 */
@Serializable
data class ReadingSkills2ContentDto(
    @SerialName("reading_skill")
    val readingSkill: String = "",
    val category: String? = null,
    @SerialName("icon_class")
    val iconClass: String? = null,
    val description: String = "",
    @SerialName("description_cn")
    val descriptionCn: String? = null,
    val tips: List<ReadingSkills2TipDto> = emptyList(),
    val article: List<ReadingSkills2ParagraphDto> = emptyList(),
    val tasks: List<ReadingSkills2TaskDto> = emptyList(),
    val learningLoop: ReadingSkills2LearningLoopDto? = null,
    val skillGoal: ReadingSkills2TextPairDto? = null,
    val whenToUse: ReadingSkills2TextPairDto? = null,
    val strategyMap: ReadingSkills2StrategyMapDto? = null,
    val strategyQuestionBank: ReadingSkills2QuestionBankDto? = null,
    val reviewSummary: ReadingSkills2ReviewSummaryDto? = null,
    val transferTopics: ReadingSkills2TransferTopicsDto? = null
)
