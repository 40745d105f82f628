/*
 * Holds one reading-skill practice payload decoded from JSON, mapping the snake_case keys
 * reading_skill and icon_class onto properties and nesting lists of tips, article paragraphs and
 * tasks.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional and decodes
 * an absent one to an empty string or list instead of failing.
 */
@Serializable
data class ReadingSkillPracticeDto(
    @SerialName("reading_skill") val readingSkill: String = "",
    val category: String = "",
    @SerialName("icon_class") val iconClass: String = "",
    val description: String = "",
    val tips: List<ReadingSkillTipDto> = emptyList(),
    val article: List<ReadingSkillArticleParagraphDto> = emptyList(),
    val tasks: List<ReadingSkillTaskDto> = emptyList(),
)
