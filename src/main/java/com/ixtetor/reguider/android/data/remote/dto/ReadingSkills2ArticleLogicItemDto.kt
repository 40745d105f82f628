/*
 * One article-logic item: id, optional role labels, en text and optional cn text.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSkills2ArticleLogicItemDto(
    val id: String = "",
    val roleEn: String? = null,
    val roleCn: String? = null,
    val en: String = "",
    val cn: String? = null,
)
