package com.ixtetor.reguider.android.feature.units.model

/**
 * Transfer topics section with bilingual title, description, skill and source article.
 */
data class ReadingSkills2TransferTopics(
    val titleEn: String?,
    val titleCn: String?,
    val descriptionEn: String?,
    val descriptionCn: String?,
    val skillEn: String?,
    val skillCn: String?,
    val sourceArticleEn: String?,
    val sourceArticleCn: String?,
    val items: List<ReadingSkills2TransferTopic>,
)
