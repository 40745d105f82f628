/*
 * Ordered article-logic items; an absent items key gives an empty list.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSkills2ArticleLogicDto(
    val items: List<ReadingSkills2ArticleLogicItemDto> = emptyList(),
)
