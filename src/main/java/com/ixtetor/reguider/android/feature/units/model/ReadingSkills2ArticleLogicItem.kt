/*
 * Holds one article logic entry, where id and en are non-null and roleEn, roleCn and cn may be
 * null.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2ArticleLogicItem(
    val id: String,
    val roleEn: String?,
    val roleCn: String?,
    val en: String,
    val cn: String?
)
