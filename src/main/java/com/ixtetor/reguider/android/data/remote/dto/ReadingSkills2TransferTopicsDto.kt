/*
 * Transfer topics block: optional title, description, skill and source-article texts in en and cn,
 * followed by the topic items.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only items is non-null; it defaults to an empty list.
 */
@Serializable
data class ReadingSkills2TransferTopicsDto(
    val titleEn: String? = null,
    val titleCn: String? = null,
    val descriptionEn: String? = null,
    val descriptionCn: String? = null,
    val skillEn: String? = null,
    val skillCn: String? = null,
    val sourceArticleEn: String? = null,
    val sourceArticleCn: String? = null,
    val items: List<ReadingSkills2TransferTopicDto> = emptyList(),
)
