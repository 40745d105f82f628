/*
 * Strategy map for a reading skill: skill focus, reading path, article logic, notice and overall
 * text, each null when absent.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSkills2StrategyMapDto(
    val skillFocus: ReadingSkills2TextPairDto? = null,
    val readingPath: ReadingSkills2ReadingPathDto? = null,
    val articleLogic: ReadingSkills2ArticleLogicDto? = null,
    val notice: ReadingSkills2NoticeDto? = null,
    val overall: ReadingSkills2TextPairDto? = null,
)
