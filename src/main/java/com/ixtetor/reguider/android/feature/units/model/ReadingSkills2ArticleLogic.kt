/*
 * Wraps an ordered list of ReadingSkills2ArticleLogicItem entries in one value.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2ArticleLogic(
    val items: List<ReadingSkills2ArticleLogicItem>
)
