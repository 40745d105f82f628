/*
 * One reading-skill task with an integer id, a target, and en, cn, fbEn and fbCn strings.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSkillTaskDto(
    val id: Int = 0,
    val target: String = "",
    val en: String = "",
    val cn: String = "",
    val fbEn: String = "",
    val fbCn: String = "",
)
