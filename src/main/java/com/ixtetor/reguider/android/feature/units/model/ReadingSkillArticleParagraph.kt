/*
 * One article paragraph, identified by id, with English and Chinese text.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkillArticleParagraph(
    val id: String,
    val en: String,
    val cn: String,
)
